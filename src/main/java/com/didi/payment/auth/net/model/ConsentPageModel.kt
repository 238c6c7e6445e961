/*
 * Response whose payload, data, is a ConsentPageData or null.
 */
package com.didi.payment.auth.net.model

import com.didi.payment.commonsdk.net.WBaseResp

class ConsentPageModel : WBaseResp() {
    var data: ConsentPageData? = null
}
