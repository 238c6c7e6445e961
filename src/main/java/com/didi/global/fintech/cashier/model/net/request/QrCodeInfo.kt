/*
 * Gson-mapped QR display data: a logo URL plus prompt and title texts, all nullable since any key
 * may be absent, and Serializable for passing between components.
 */
package com.didi.global.fintech.cashier.model.net.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QrCodeInfo(

    @SerializedName("logo_url")
    var logoUrl: String? = null,

    @SerializedName("qr_entrance_prompt")
    var qrEntrancePrompt: String? = null,

    @SerializedName("qr_usage_prompt")
    var qrUsagePrompt: String? = null,

    @SerializedName("qr_usage_title")
    var qrUsageTitle: String? = null
) : Serializable
