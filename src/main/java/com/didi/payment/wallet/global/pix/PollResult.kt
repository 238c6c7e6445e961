/*
 * Outcome of a poll: Success wraps the status response and Failure wraps the error, and either one
 * may be null.
 */
package com.didi.payment.wallet.global.pix

import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.wallet.global.pix.net.PollStatusResp

sealed class PollResult{
    data class Success(val data: PollStatusResp?): PollResult()
    data class Failure(val error: WBaseResp?): PollResult()
}
