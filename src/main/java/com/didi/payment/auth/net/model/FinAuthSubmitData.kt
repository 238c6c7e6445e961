package com.didi.payment.auth.net.model

import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse

/**
 * How the user verifies a submit: PASSWORD_SDK (the pay password, for sessionId) or VERIFY_SDK
 * (the risk verification described by verifySdkInfoDTO).
 */
class FinAuthSubmitData(
    val verifyType: String? = null,
    val sessionId: String? = null,
    val verifySdkInfoDTO: RCVAtoDomainResponse? = null
) : BaseFinAuthResponse()
