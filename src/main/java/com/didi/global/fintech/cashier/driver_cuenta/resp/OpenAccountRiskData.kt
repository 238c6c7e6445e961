/*
 * Holds the single nullable link returned with an open-account risk result.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OpenAccountRiskData : Serializable {

    @SerializedName("link")
    var link: String? = null//风控提示页
}
