/*
 * A Gson-mapped, serializable holder of extra string fields for a pay-method item; each field
 * stays null when its key is absent.
 */
package com.didi.global.fintech.cashier.sidebar.list.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ExtraInfo : Serializable {
    @SerializedName("bizScope")
    var bizScope: String? = null

    @SerializedName("mealExt")
    var mealExt: String? = null

    @SerializedName("sign_extra_info")
    var signExtraInfo: String? = null
}
