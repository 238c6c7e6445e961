/*
 * Polls the card-sign status at a fixed interval until a final answer arrives or the attempt
 * budget runs out. executePolling drives a CountDownTimer whose ticks call createRequest with a
 * rising attempt number. createRequest queries CreditCardModel and maps errNo and sign_status to a
 * PollingResultState for the PollingHandler. Terminal states cancel the shared timer, and each new
 * executePolling call cancels the old timer and resets the counter.
 */
package com.didi.payment.creditcard.utils

import android.content.Context
import android.os.CountDownTimer
import com.didi.payment.creditcard.global.model.CreditCardModel
import com.didi.payment.creditcard.global.model.bean.PollResult
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.atomic.AtomicInteger

/**使用CountDownTimer进行轮询*/
class SignPollingExecutor(private val context: Context?) {

    companion object {
        private fun createModel(executor: SignPollingExecutor) = CreditCardModel(executor.context)
    }

    /**
     * The model is built on first use, so an executor that never polls creates none.
     */
    private val model: Lazy<CreditCardModel> = lazy {
        createModel(this)
    }

    private var timer: CountDownTimer? = null
    /**
     * Counts the requests sent by the current timer.
     */
    private val attemptCount = AtomicInteger(0)
    private val getModel: CreditCardModel by model

    /**
     * Runs one status query between onRequestStart and onRequestEnd, and onRequestEnd fires before
     * the result or failure is handled. Nothing is reported when the response or its content is
     * null.
     */
    fun createRequest(
        attempt: Int,
        maxTimes: Int,
        requestParam: RequestParam,
        handler: PollingHandler
    ) {
        handler.onRequestStart()

        getModel.querySignResult(requestParam.channelId,
            requestParam.cardIndex,
            attempt,
            requestParam.bizScope,
            requestParam.signNo,
            object : RpcService.CallbackV2<PollResult> {
            override fun onFailure(request: RpcRequest?, exception: IOException?) {
                handler.onRequestEnd()
                handler.handleFailure(exception as Exception?)
            }

            override fun onSuccess(response: RpcResponseProxy<PollResult>?) {
                handler.onRequestEnd()
                response?.content?.apply {
                    // A nonzero errNo counts as ERROR whatever sign_status says, and it stops the
                    // timer.
                    if (errNo == 0) {
                        when (this.sign_status) {
                            1 -> {//绑卡成功
                                timer?.cancel()
                                handler.handlePollingResult(this,
                                    PollingResultState.SUCCESS,
                                    false)
                            }

                            // Still pending, so the timer keeps running. isMaxAttempts turns true
                            // once attempt reaches maxTimes, which lets the handler treat the last
                            // pending answer as a timeout.
                            0 -> {//正在绑卡
                                handler.handlePollingResult(this,
                                    PollingResultState.CONTINUE,
                                    attempt >= maxTimes)
                            }

                            else -> {//其他失败类型
                                timer?.cancel()
                                handler.handlePollingResult(this, PollingResultState.OTHER, false)
                            }
                        }
                    } else {
                        timer?.cancel()
                        handler.handlePollingResult(this, PollingResultState.ERROR, false)
                    }
                }
            }

        })
    }


    fun executePolling(
        config: PollingConfig,
        requestParam: RequestParam,
        handler: PollingHandler
    ) {
        // A zero or negative count or frequency starts nothing and leaves any running timer
        // untouched.
        if (config.pollingTimes <= 0 || config.pollingFrequency <= 0) {
            return
        }

        timer?.cancel()
        attemptCount.set(0)

        // For example, 5 times every 3 seconds gives a 15000 ms run with a tick every 3000 ms.
        val totalTime = config.pollingTimes * config.pollingFrequency * 1000L
        val interval = config.pollingFrequency * 1000L

        timer = object : CountDownTimer(totalTime, interval) {
            override fun onTick(millisUntilFinished: Long) {
                // This guard caps requests at pollingTimes even if the timer ticks more often.
                if (attemptCount.get() < config.pollingTimes) {
                    attemptCount.incrementAndGet()
                    createRequest(attemptCount.get(), config.pollingTimes, requestParam, handler)
                }
            }

            override fun onFinish() {
                if (attemptCount.get() < config.pollingTimes) {
                    // If the ticks fell short of the budget, one final request goes out numbered
                    // as the last attempt, so the handler still receives an isMaxAttempts flag.
                    createRequest(config.pollingTimes, config.pollingTimes, requestParam, handler)
                }
            }
        }.start()
    }

    /**
     * pollingFrequency is in seconds, since executePolling multiplies it by 1000.
     */
    data class PollingConfig(
        val pollingTimes: Int,
        val pollingFrequency: Int,
        val initialDelay: Long = 0
    )

    interface PollingHandler {
        fun onRequestStart()
        fun onRequestEnd()
        fun handleFailure(exception: java.lang.Exception?)
        fun handlePollingResult(
            result: PollResult,
            state: PollingResultState,
            isMaxAttempts: Boolean
        )
    }

    enum class PollingResultState {
        SUCCESS, CONTINUE, OTHER, ERROR
    }


    data class RequestParam(
        val channelId: Int,
        val cardIndex: String?,
        val bizScope: String?,
        val signNo:String?
    ) : Serializable
}
