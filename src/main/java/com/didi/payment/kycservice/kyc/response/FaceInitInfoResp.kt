package com.didi.payment.kycservice.kyc.response

import com.didi.payment.commonsdk.net.WBaseResp
import java.io.Serializable

/** The face check session of a KYC step: DiFace's session id and business code. */
class FaceInitInfoResp : WBaseResp() {

    var data: Data? = null

    class Data : Serializable {
        var sessionId: String? = null
        var bizCode: String? = null
    }
}
