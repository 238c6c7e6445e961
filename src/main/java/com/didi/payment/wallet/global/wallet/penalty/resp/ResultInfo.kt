/*
 * Serializable result with an optional feedback page, toast, hint page and CPF status; Gson fills
 * feedbackResult from either the feedbackResult or the successPageInfo key.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ResultInfo(
        @SerializedName(value = "feedbackResult", alternate = ["successPageInfo"])var feedbackResult: FeedbackResult? = null,
        var toast : String? = null,
        var hintPageInfo: HintPageInfo? = null,
        var cpfStatus: String? = null
) : Serializable
