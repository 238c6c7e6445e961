package com.didi.payment.base.service.pix

import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse

/**
 * Starts the risk verification a server answer asks for. judgeAndPullVerifySdk answers false when
 * there is none to start; else it starts it and reports token and session id to callback.
 */
interface IPullVerifySdkService {
    fun judgeAndPullVerifySdk(
        eventLinkId: String?,
        atoDomain: RCVAtoDomainResponse?,
        callback: (token: String?, sessionId: String?, isSuccess: Boolean) -> Unit
    ): Boolean
}
