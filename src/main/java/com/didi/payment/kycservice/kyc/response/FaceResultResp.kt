package com.didi.payment.kycservice.kyc.response

import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.wallet.global.pix.net.ResultPageData
import java.io.Serializable

/**
 * The result of a KYC face check: errno 0 passed, 60201 still checked, other codes a failure
 * whose dialog texts come in data; a result page to show instead when the server gives one.
 */
class FaceResultResp : WBaseResp() {

    var data: Data? = null

    class Data : Serializable {
        var title: String? = null
        var subTitle: String? = null
        var firstButtonText: String? = null
        var secondButtonText: String? = null
        var resultPageData: ResultPageData? = null
    }
}
