/*
 * Response that extends BaseFinAuthResponse with an optional redirect URL and an
 * RCVAtoDomainResponse.
 */
package com.didi.payment.auth.net.model

import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse

data class BizVerifyData(
        val redirectUrl: String? = null,
        val atoDomain: RCVAtoDomainResponse? = null,
        ) : BaseFinAuthResponse(){

}
