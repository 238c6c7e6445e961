/*
 * Response type, extending WBaseResp, whose data holds the appeal page's text and buttons.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.model

import com.didi.payment.commonsdk.net.WBaseResp

class PhoneAppealModel : WBaseResp() {
    var data: PhoneAppealData? = null
}
