/*
 * Response type, extending WBaseResp, whose data holds the CPF check result.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.model

import com.didi.payment.commonsdk.net.WBaseResp

class VerifyCpfModel : WBaseResp() {
    var data: VerifyResult? = null
}
