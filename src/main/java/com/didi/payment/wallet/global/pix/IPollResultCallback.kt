/*
 * Callback for a poll: onSuccess gets the parsed status, onFail the base error response.
 */
package com.didi.payment.wallet.global.pix

import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.wallet.global.pix.net.PollStatusResp

interface IPollResultCallback {
    fun onSuccess(data: PollStatusResp)
    fun onFail(error: WBaseResp)
}
