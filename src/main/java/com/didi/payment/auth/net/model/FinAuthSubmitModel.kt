/*
 * Response whose data is a FinAuthSubmitData, saying how to verify.
 */
package com.didi.payment.auth.net.model

import com.didi.payment.commonsdk.net.WBaseResp

class FinAuthSubmitModel : WBaseResp() {
    var data: FinAuthSubmitData? = null
}
