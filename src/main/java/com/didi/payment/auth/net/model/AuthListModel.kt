/*
 * Response whose payload, data, is an AuthListData or null.
 */
package com.didi.payment.auth.net.model

import com.didi.payment.commonsdk.net.WBaseResp

class AuthListModel : WBaseResp() {
    var data: AuthListData? = null
}
