/*
 * Describes a marketing tag on the pay button, bound by Gson from JSON keys named the same as its
 * properties.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * bgColors holds colour strings in list order, and logData keeps values of any type under string
 * keys.
 */
data class PayButtonMarketInfo(
    @SerializedName(value = "icon")
    var icon: String? = null,

    @SerializedName(value = "text")
    var text: String? = null,

    @SerializedName(value = "textColor")
    var textColor: String? = null,

    @SerializedName(value = "bgColors")
    var bgColors: MutableList<String>? = null,

    @SerializedName(value = "logData")
    var logData: MutableMap<String, Any>? = null
) : Serializable
