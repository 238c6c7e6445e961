/*
 * Gson model of a check response whose data payload carries two integer statuses and optional
 * result page content.
 */
package com.didi.payment.kycservice.kyc.response

import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.wallet.global.pix.net.ResultPageData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HumanCheckResp : WBaseResp() {
    @SerializedName("data")
    var data: Data? = null

    class Data : Serializable {

        /**
         * Read from authenticationStatus. Like kycStatus, it stays 0 when the key is missing.
         */
        @SerializedName("authenticationStatus")
        var faceStatus: Int = 0

        @SerializedName("resultEntryFormat")
        var resultData: ResultPageData? = null

        @SerializedName("status")
        var kycStatus: Int = 0
    }
}
