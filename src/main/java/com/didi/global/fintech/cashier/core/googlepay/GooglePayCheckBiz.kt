/*
 * Filters a pay-info response so that its Google Pay payment stays only when the device reports it
 * ready, then passes the response to the caller. doGooglePayCheck looks through the groups for the
 * first Google Pay payment and asks isReadyToPay about it, removing the payment unless the answer
 * is true. isReadyToPay races the Play services task against a 1000 ms main-looper timer, and a
 * shared flag lets whichever finishes first deliver the result. Groups left with no payments are
 * dropped just before the callback runs.
 */
package com.didi.global.fintech.cashier.core.googlepay

import android.os.Handler
import android.os.Looper
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.ut.CashierUT
import com.didi.global.fintech.cashier.base.utils.CashierApolloUtils
import com.didi.global.fintech.cashier.core.utils.GooglePayUtil
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse
import com.google.android.gms.wallet.IsReadyToPayRequest

class GooglePayCheckBiz {

    fun doGooglePayCheck(
        response: PayInfoResponse,
        callback: (PayInfoResponse) -> Unit
    ) {
        // When the mock switch hits, the response passes through untouched, with no readiness
        // check and no empty-group cleanup.
        if (CashierApolloUtils.hitGooglePayMock()) {
            callback(response)
            return
        }
        doGooglePayCheckImpl(response, callback)
    }

    private fun doGooglePayCheckImpl(
        payInfoResponse: PayInfoResponse,
        callback: (PayInfoResponse) -> Unit
    ) {
        // Once set, both loops skip every remaining element, so at most one readiness request is
        // made even if several groups hold a Google Pay payment.
        var googlePayChecked = false
        payInfoResponse.paymentGroups?.forEach { group ->
            if (googlePayChecked) return@forEach
            group.payments?.forEach { payment ->
                if (googlePayChecked) return@forEach
                // 272 is the Google Pay channel
                if (payment.channelId?.toInt() == CashierPayChannel.CHANNEL_TYPE_GOOGLE) {
                    googlePayChecked = true
                    // The result arrives asynchronously, and the caller's callback is invoked from
                    // inside this lambda rather than after the loops.
                    isReadyToPay(
                        payment.extraInfo?.supportedAuthMethods,
                        payment.extraInfo?.supportedNetworks,
                        payment.extraInfo?.existingPaymentMethodRequired
                    ) { result ->
                        if (result != true) {
                            // Anything but true, including a timeout or failure reported as false,
                            // removes the payment from its group.
                            group.payments?.remove(payment)
                        }
                        processRemoveGroups(payInfoResponse)
                        callback(payInfoResponse)
                    }
                }
            }
        }
        // With no Google Pay payment found, cleanup and the callback run synchronously here
        // instead.
        if (!googlePayChecked) {
            processRemoveGroups(payInfoResponse)
            callback(payInfoResponse)
        }
    }

    fun isReadyToPay(
        supportedAuthMethods: List<String>?,
        supportedNetworksStr: String?,
        existingPaymentMethodRequired: Boolean?,
        callback: (Boolean) -> Unit
    ) {
        val logTag = "zhy"
        val map = HashMap<String, Any>()
        map["event"] = "is_ready_to_pay_en"
        CashierUT.trackExceptionEvent(map)
        val startTime = System.currentTimeMillis()
        CashierLog.d(logTag, "Google Pay 可用性检查 start")
        // Missing or empty auth methods or networks report false at once, and the Play services
        // client is never called.
        if (isGooglePayParamInvalid(supportedAuthMethods, supportedNetworksStr)) {
            CashierUT.trackGpayShowFailBt("invalid_param")
            callback(false)
            return
        }
        // Networks arrive as one slash-separated string, so "VISA/MASTERCARD" becomes ["VISA",
        // "MASTERCARD"]; a null existing-method flag is sent as false.
        val readyToPayRequest =
            IsReadyToPayRequest.fromJson(
                GooglePayUtil.isReadyToPayRequest(
                    supportedAuthMethods,
                    supportedNetworksStr?.split("/"),
                    existingPaymentMethodRequired ?: false
                ).toString()
            )
        val task =
            GooglePayUtil.getOrCreateGooglePayClient().isReadyToPay(readyToPayRequest)
        // The timer and the listener share this flag: whichever runs first sets it and reports,
        // and the other returns, so the callback fires once.
        var isAddListenerFinished = false
        val taskTimeOut = 1000.toLong()
        val timerRunnable = Runnable {
            if (!isAddListenerFinished) {
                isAddListenerFinished = true
                CashierLog.d(logTag, "Google Pay 可用性检查end，耗时超时")
                CashierUT.trackGpayShowFailBt("timeout")
                callback(false)
            }
        }
        val handler = Handler(Looper.getMainLooper())
        // If the task has not completed within 1000 ms, the timer reports false and tracks
        // "timeout".
        handler.postDelayed(timerRunnable, taskTimeOut)
        try {
            task.addOnCompleteListener { task1 ->
                if (isAddListenerFinished) {
                    return@addOnCompleteListener
                }
                isAddListenerFinished = true
                // Cancels the pending timer so it cannot report a second result later.
                handler.removeCallbacks(timerRunnable)
                val endTime = System.currentTimeMillis()
                val spendTime = endTime - startTime
                CashierLog.d(logTag, "Google Pay 可用性检查end，耗时: $spendTime ms")

                if (task1.isSuccessful) {
                    callback(task1.result)
                    // Tracking happens after the callback, so the caller already has the false
                    // result when "sdk_false" is logged.
                    if (task1.result == false) {
                        CashierUT.trackGpayShowFailBt("sdk_false")
                    }
                } else {
                    callback(false)
                    CashierUT.trackGpayShowFailBt("task_fail")
                }
            }
        } catch (e: Exception) {
            // An exception while registering the listener is treated as a failure, and the same
            // flag keeps the callback to a single call.
            if (isAddListenerFinished) {
                return
            }
            isAddListenerFinished = true
            handler.removeCallbacks(timerRunnable)
            val endTime = System.currentTimeMillis()
            val spendTime = endTime - startTime
            CashierLog.d(logTag, "Google Pay 可用性检查end，耗时: ${spendTime}ms")
            CashierLog.d(logTag, "Google Pay 不可用原因：${e.message}")
            CashierUT.trackGpayShowFailBt("exception_${e.message}")
            callback(false)
        }

    }

    private fun isGooglePayParamInvalid(
        supportedAuthMethodsList: List<String>?,
        supportedNetworks: String?
    ): Boolean {
        // An empty list of auth methods or a null network string both count as invalid.
        val result = supportedAuthMethodsList.isNullOrEmpty() || supportedNetworks.isNullOrEmpty()
        return result
    }

    private fun processRemoveGroups(payInfoResponse: PayInfoResponse) {
        // 移除支付方式列表为null 或 空的支付方式
        val removeGroups =
            payInfoResponse.paymentGroups?.filter { group -> group.payments.isNullOrEmpty() }
        // The empty groups are collected into a separate filtered list first, so removing them
        // from paymentGroups does not disturb that iteration.
        removeGroups?.forEach { group ->
            payInfoResponse.paymentGroups?.remove(group)
        }
    }
}
