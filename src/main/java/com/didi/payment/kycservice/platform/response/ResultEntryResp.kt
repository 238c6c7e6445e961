/*
 * Gson reads the KYC platform result reply's "data" object into data.
 */
package com.didi.payment.kycservice.platform.response

import com.didi.payment.commonsdk.net.WBaseResp

class ResultEntryResp : WBaseResp() {
    var data: ResultEntryFormat? = null
}
