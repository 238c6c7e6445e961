/*
 * One localized text entry, made of i18nContent and a params map of string keys and values, both
 * nullable.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TransferOutItem : Serializable {

    @SerializedName("i18nContent")
    var i18nContent: String? = null

    @SerializedName("params")
    var params: Map<String, String>? = null
}
