/*
 * Gson model for an upload response: a count, result texts and a delay.
 */
package com.didi.payment.kycservice.kyc.response

import com.didi.payment.commonsdk.net.WBaseResp
import java.io.Serializable

class KycCafUploadResp : WBaseResp() {
    var data: Data? = null

    class Data : Serializable {
        /**
         * These are nullable boxed types, so a missing key leaves null rather than 0.
         */
        var times: Int? = null
        var resultData: ResultData? = null
        var delayTime: Long? = null
    }

    class ResultData : Serializable {
        var title: String? = null
        var subTitle: String? = null
    }
}
