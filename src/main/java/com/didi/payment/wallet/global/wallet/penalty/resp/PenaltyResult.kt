/*
 * Response that extends WBaseResp and carries a nullable ResultInfo payload.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import com.didi.payment.commonsdk.net.WBaseResp

data class PenaltyResult(
    var data: ResultInfo? = null
): WBaseResp()
