/*
 * Response whose data is a BizVerifyData, as in BizVerifyModel.
 */
package com.didi.payment.auth.net.model

import com.didi.payment.commonsdk.net.WBaseResp

class RiskVerifyModel : WBaseResp() {
    var data: BizVerifyData? = null
}
