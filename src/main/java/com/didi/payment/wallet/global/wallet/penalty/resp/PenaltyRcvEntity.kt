/*
 * Response that extends WBaseResp, with Gson mapping its data object into an ATO domain response
 * and pending-page feedback.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import com.didi.payment.commonsdk.net.WBaseResp
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PenaltyRcvEntity(
    @SerializedName("data")
    var `data`: Data? = null
) : WBaseResp() {
    class Data : Serializable {
        @SerializedName("atoDomain")
        var atoDomain: RCVAtoDomainResponse? = null

        /**
         * The key says page info, but the value is parsed as FeedbackResult, not PageInfo.
         */
        @SerializedName("pendingPageInfo")
        var pendingPageInfo: FeedbackResult? = null
    }
}
