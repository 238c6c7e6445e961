/*
 * Bridges the Pix credit view model to EventBus: an optional installment number is first written
 * into the view model that VMFactory returns for the activity, then each first-pay-day
 * confirmation is re-posted as a JSON object keyed first_pay_day.
 */
package com.didi.global.fintech.cashier.core.spi

import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.core.vm.factory.VMFactory
import com.didi.payment.base.ui.event.EventObserver
import com.didi.global.fintech.cashier.user.facade.ICashierAPI
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class GlobalCashierApiImpl : ICashierAPI {
    override fun observePixCreditFirstPayDay(activity: FragmentActivity, onInstallmentConfirm: Int?) {
        // A null argument leaves the stored installment number untouched.
        onInstallmentConfirm?.let { VMFactory.getPixCreditVM(activity).onInstallmentConfirm = it }
        VMFactory.getPixCreditVM(activity).onRepayDayConfirm.observe(activity, EventObserver {
            val json = JSONObject()
            json.put("first_pay_day", it)
            EventBus.getDefault().post(json)
        })
    }
}
