/*
 * Response that extends WBaseResp and carries a nullable PageInfo payload for review.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import com.didi.payment.commonsdk.net.WBaseResp

data class PenaltyReviewInfo(
    var data: PageInfo? = null
): WBaseResp()
