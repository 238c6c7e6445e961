/*
 * Counts down the longest time to wait for a payment, reporting the whole seconds left on each
 * tick and a finish when time runs out. startTimer builds the timer only once, and stopTimer
 * cancels it and clears the field so that a later start works again.
 */
package com.didi.global.fintech.cashier.core.processor

import android.os.CountDownTimer

import com.didi.global.fintech.cashier.base.log.CashierLog

/**
 * 支付轮询定时器
 */
class PayTimerProcessor(private val maxPayWaitTime: Long = 0, private val callback: ICallback) {

    /**
     * Non-null while a countdown is held; a timer that finished on its own is not cleared, so
     * restarting it needs stopTimer first.
     */
    private var timer: CountDownTimer? = null

    /**
     * 开始计时
     */
    fun startTimer() {
        if (timer != null) {
            return
        }
        CashierLog.i("PayTimerProcessor startTimer")
        // maxPayWaitTime is in seconds; for example, 60 gives 60000 ms with ticks every 1000 ms.
        val time = maxPayWaitTime * 1000
        timer = object : CountDownTimer(time, 1000) {
            override fun onFinish() {
                CashierLog.i("PayTimerProcessor onFinish")
                callback.onFinish()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the remaining time, so 4999 ms is reported as 4.
                callback.onTick(millisUntilFinished / 1000)
            }
        }
        timer?.start()
    }

    /**
     * 主动关闭计时器
     */
    fun stopTimer() {
        CashierLog.i("PayTimerProcessor stopTimer")
        timer?.cancel()
        timer = null
    }

    interface ICallback {
        /**
         * 计时器时间到
         */
        fun onFinish()

        /**
         * 计时器每秒走时
         * @param leftTime 剩余时间(s)
         */
        fun onTick(leftTime: Long)
    }
}
