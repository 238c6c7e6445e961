/*
 * Response whose data carries only BaseFinAuthResponse's result and failure.
 */
package com.didi.payment.auth.net.model

import com.didi.payment.commonsdk.net.WBaseResp

class RevokeModel : WBaseResp() {
    var data: BaseFinAuthResponse? = null
}
