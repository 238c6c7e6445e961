/*
 * Gson model whose data holds four optional strings, read by property name: a session id, a token,
 * photoQuality and docDetection.
 */
package com.didi.payment.kycservice.kyc.response

import com.didi.payment.commonsdk.net.WBaseResp
import java.io.Serializable

class KycIdResp : WBaseResp() {

    var data: Data? = null

    class Data : Serializable {
        var sessionId: String? = null
        var token: String? = null
        var photoQuality: String? = null
        var docDetection: String? = null
    }
}
