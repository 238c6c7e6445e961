package com.didi.global.fintech.cashier.core.processor

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.module.result.CPayResultFactory
import com.didi.global.fintech.cashier.core.api.ICashierSofiPayResultProcessor
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.payment.base.eventbus.FinEventBus
import kotlinx.coroutines.launch

/**
 * Listens on FinEventBus for the end of a pay page run outside the cashier (SofiPayResultEvent):
 * a page left as paid asks the server (poll the pay status), a cancelled one ends the flow with
 * the Sofi cancel result. Collection lasts as long as the owner's lifecycleScope.
 */
class SofiPayResultProcessor(
    private val callback: ISofiPayResultCallback,
    lifecycleOwner: LifecycleOwner,
    @Suppress("UNUSED_PARAMETER") viewModelStoreOwner: ViewModelStoreOwner
) : ICashierSofiPayResultProcessor {

    init {
        lifecycleOwner.lifecycleScope.launch {
            FinEventBus.events.collect { event ->
                if (event is SofiPayResultEvent) {
                    CashierLog.i("sofi pay result: ${event.status}")
                    if (event.status == SofiPayResultEvent.STATUS_CANCEL) {
                        callback.onFinish(CPayResultFactory.newSofiCancelResult(CashierFacade.instance.getApplication()))
                    } else {
                        callback.onPollPayStatus()
                    }
                }
            }
        }
    }
}

/**
 * Posted on FinEventBus when a Sofi pay page closes: STATUS_PAID or STATUS_CANCEL.
 */
class SofiPayResultEvent(val status: Int) {
    companion object {
        const val STATUS_PAID = 1
        const val STATUS_CANCEL = 2
    }
}
