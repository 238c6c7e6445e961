package com.didi.payment.commonsdk.net

import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import java.io.Serializable

/**
 * The check of a Pix key: the accounts the key points to, a label when it points to none, or a
 * risk verification (atoDomain, eventLinkId) to pass before the key is answered.
 */
class PixKeyVerifyResp : WBaseResp() {
    var data: Data? = null

    class Data : Serializable {
        var eventLinkId: String? = null
        var atoDomain: RCVAtoDomainResponse? = null
        var notExistLabel: String? = null
        var keyList: List<PixAccount>? = null
    }

    /** One account of the key, handed whole to the Pix transfer page. */
    class PixAccount : Serializable {
        var pixKey: String? = null
        var name: String? = null
        var bankName: String? = null
    }
}
