/*
 * Handles the result of the installment chooser and passes it to the PixCreditVM instance shared
 * through the ViewModelStoreOwner, as Event-wrapped LiveData values.
 */
package com.didi.global.fintech.cashier.core.spi

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.drouter.router.RouterCallback
import com.didi.global.fintech.cashier.core.vm.PixCreditVM
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.model.net.response.BasicPayment
import com.didi.global.fintech.cashier.model.net.response.Payment

class ChooseInstallmentResultCallback(private val viewModelStoreOwner: ViewModelStoreOwner) : RouterCallback.ActivityCallback() {
    /**
     * 按返回结果刷新sofi或回传所选分期数
     */
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        // With no result Intent nothing happens, whatever the resultCode, which is never read.
        data ?: return
        val needRefresh = data.getBooleanExtra("refresh", false)
        if (needRefresh) {
            ViewModelProvider(viewModelStoreOwner)[PixCreditVM::class.java].onRefresh.value = Event(Unit)
        }

        // Zero is also the missing-extra default, so an installment count of 0 is never forwarded.
        // Both the refresh step and the installment step can fire from one result.
        val installmentNumber = data.getIntExtra("installment_number", 0)
        if (installmentNumber != 0) {
            val payment = BasicPayment().apply {
                this.channelId = 226
                this.extraInfo = Payment.ExtraInfo().apply {
                    this.installmentNumber = installmentNumber
                }
            }
            ViewModelProvider(viewModelStoreOwner)[PixCreditVM::class.java].onPaymentChoose.value = Event(payment)
        }
    }
}
