/*
 * Answers web bridge calls for the Pix credit flow by reaching the PixCreditVM scoped to the given
 * store owner. setFirstRepayDay turns the page's first_repay_day into an onRepayDayConfirm event,
 * which GlobalCashierApiImpl re-posts on EventBus, while getInstallmentNumber returns the period
 * stored by the confirm handler. Every path invokes the callback exactly once.
 */
package com.didi.global.fintech.cashier.core.spi

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.core.vm.PixCreditVM
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.user.bridge.IPaymentPixCreditBridgeHandler
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import org.json.JSONObject

@ServiceProvider(alias = "pix_credit", value = [IPaymentPixCreditBridgeHandler::class])
class PaymentPixCreditBridgeHandler : IPaymentPixCreditBridgeHandler {
    override fun setFirstRepayDay(
        storeOwner: ViewModelStoreOwner?,
        jsonObject: JSONObject?,
        callback: (JSONObject) -> Unit
    ) {
        // Without a store owner no view model can be reached, so the page is told fail.
        if (storeOwner == null) {
            val json = JSONObject()
            json.put("result", "fail")
            callback.invoke(json)
            return
        }
        val firstRepayDay = jsonObject?.optString("first_repay_day")
        if (firstRepayDay != null) {
            // The day string is passed on unchanged as the event payload.
            ViewModelProvider(storeOwner)[PixCreditVM::class.java].onRepayDayConfirm.value = Event(firstRepayDay)
            val json = JSONObject()
            json.put("result", "success")
            callback.invoke(json)
            return
        }
        val json = JSONObject()
        json.put("result", "fail")
        callback.invoke(json)
    }

    override fun getInstallmentNumber(storeOwner: ViewModelStoreOwner?, callback: (JSONObject) -> Unit) {
        // A missing store owner reports period 0 rather than failing.
        if (storeOwner == null) {
            val json = JSONObject()
            json.put("period", 0)
            callback.invoke(json)
            return
        }
        // This is whatever the confirm handler or observePixCreditFirstPayDay last stored.
        val period = ViewModelProvider(storeOwner)[PixCreditVM::class.java].onInstallmentConfirm
        val json = JSONObject()
        json.put("period", period)
        callback.invoke(json)
    }
}
