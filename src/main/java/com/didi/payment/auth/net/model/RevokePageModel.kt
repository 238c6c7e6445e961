/*
 * Response whose data is the revoke's popup and survey page.
 */
package com.didi.payment.auth.net.model

import com.didi.payment.commonsdk.net.WBaseResp

class RevokePageModel : WBaseResp() {
    var data: RevokePageData? = null
}
