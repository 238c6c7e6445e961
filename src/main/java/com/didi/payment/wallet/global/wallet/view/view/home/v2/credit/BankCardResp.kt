package com.didi.payment.wallet.global.wallet.view.view.home.v2.credit

import com.didi.payment.commonsdk.net.WBaseResp

/**
 * Both fields are nullable, so consumers must handle a missing type or data.
 */
class BankCardResp : WBaseResp() {
    var type: String? = null
    var data: Data? = null
}
