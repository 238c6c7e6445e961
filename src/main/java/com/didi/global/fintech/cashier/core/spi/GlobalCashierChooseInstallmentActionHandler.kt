/*
 * Handles the choose-installment cashier action by routing to the installment page with the
 * cashier parameters, a tracking object and the action's query token, then turning that page's
 * result into PixCreditVM events. A refresh flag fires onRefresh, and a non-zero installment
 * number fires onPaymentChoose with a BasicPayment that carries that number. The return value
 * reports whether the action was taken on, and the class is registered under the alias
 * choose_installment.
 */
package com.didi.global.fintech.cashier.core.spi

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.RouterCallback
import com.didi.global.fintech.cashier.core.action.IGlobalCashierChooseInstallmentActionHandler
import com.didi.global.fintech.cashier.core.vm.PixCreditVM
import com.didi.global.fintech.cashier.core.vm.PlansInfoOmega
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.model.net.response.BasicPayment
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didichuxing.foundation.spi.annotation.ServiceProvider

@ServiceProvider(alias = "choose_installment", value = [IGlobalCashierChooseInstallmentActionHandler::class])
class GlobalCashierChooseInstallmentActionHandler : IGlobalCashierChooseInstallmentActionHandler {
    override fun handle(
        lifecycleOwner: LifecycleOwner,
        viewModelStoreOwner: ViewModelStoreOwner,
        param: CashierParam?,
        uniqueId: String?,
        action: CashierAction?
    ): Boolean {
        // A null action is still handled; only a non-null action whose chooseInstallment() is
        // false is declined.
        if (action != null && !action.chooseInstallment()) {
            return false
        }
        // The router needs a Context: an activity owner is used directly, a fragment owner
        // supplies its context, and any other owner, or a fragment with no context, makes the
        // handler return false without navigating.
        var context: Context? = lifecycleOwner as? FragmentActivity
        if (context == null) {
            (lifecycleOwner as? Fragment)?.context?.let {
                context = it
            } ?: return false
        }
        DRouter.build("GlobalCashier://core/installment")
            .putExtra("args_unique_id", uniqueId)
            .putExtra("args_param", param)
            .putExtra("type", "pix_credit_installment")
            .putExtra("omega", PlansInfoOmega().apply {
                // The tracking attributes are copied from the cashier parameters and are all null
                // when param is null.
                productProcess = param?.getOmegaAttr("product_process")
                resourceIdHf = param?.getOmegaAttr("resource_id_hf")
                orderIdHf = param?.getOmegaAttr("order_id_hf")
            })
            .putExtra("token", action?.actionData?.queryDetailToken)
            .start(context, object : RouterCallback.ActivityCallback() {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    // A result that comes back with no Intent changes nothing.
                    data ?: return
                    if (data.getBooleanExtra("refresh", false)) {
                        // The view model is looked up from viewModelStoreOwner inside the
                        // callback, so it is the PixCreditVM scoped to that owner, the same one
                        // the other handlers reach through it.
                        ViewModelProvider(viewModelStoreOwner)[PixCreditVM::class.java].onRefresh.value = Event(Unit)
                    }
                    val number = data.getIntExtra("installment_number", 0)
                    // Zero is both the default for a missing extra and the no-choice value, so 0
                    // never triggers a payment choice; a result with installment_number 3 posts a
                    // payment whose installmentNumber is 3 on the fixed channel id below.
                    if (number != 0) {
                        ViewModelProvider(viewModelStoreOwner)[PixCreditVM::class.java].onPaymentChoose.value = Event(
                            BasicPayment().apply {
                                channelId = 226
                                extraInfo = Payment.ExtraInfo().apply {
                                    installmentNumber = number
                                }
                            })
                    }
                }
            })
        // True is returned as soon as navigation starts, before any result arrives.
        return true
    }

    override fun onDestroy() {
    }
}
