/*
 * Counts down 60 seconds on a resend button: each tick shows the text plus the seconds left and
 * keeps the button disabled, and finishing restores the plain text and enables it again.
 */
package com.didi.global.fintech.membership.view

import android.os.CountDownTimer

import com.didi.payment.fintech.FintechLoadingButton

/**
 * 验证码重新发送倒计时
 * @property resendBtn FintechLoadingButton?
 * @property text String?
 */
class ResendCountdownTimer(private val resendBtn: FintechLoadingButton?, private val text: String?) :
    CountDownTimer(60 * 1000L, 1000) {
    override fun onFinish() {
        resendBtn?.text = text
        resendBtn?.isEnabled = true
    }

    // millisUntilFinished is in milliseconds
    override fun onTick(millisUntilFinished: Long) {
        var seconds: Long = millisUntilFinished / 1000
        // Integer division gives 0 on a late tick (for example 800 ms / 1000), so the label never
        // drops below 1s.
        if (seconds < 1) seconds = 1
        resendBtn?.text = "$text ${seconds}s"
        resendBtn?.isEnabled = false
    }
}
