/*
 * Listens on the shared FinEventBus for Pix JSR FIDO result events and, for each one, logs and
 * tracks its status, then asks the callback to poll the pay status. Collection starts at
 * construction and lasts as long as the owner's lifecycleScope.
 */
package com.didi.global.fintech.cashier.core.processor

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope

import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.core.api.ICashierPixJsrPayResultProcessor
import com.didi.payment.base.eventbus.FinEventBus
import com.didi.payment.base.eventbus.event.PixJsrPayFidoResultEvent

import kotlinx.coroutines.launch

class PixJsrPayResultProcessor(private val callback: IPixJsrPayResultCallback, private val lifecycleOwner: LifecycleOwner, private val viewModelStoreOwner: ViewModelStoreOwner): ICashierPixJsrPayResultProcessor {
    companion object {
        private const val TAG = "PixJsrPayFidoResultProcessor"
    }

    init {
       // The scope is cancelled when the owner is destroyed, which ends collection.
       lifecycleOwner.lifecycleScope.launch {
            FinEventBus.events.collect{ event ->
                if (event is PixJsrPayFidoResultEvent) {
                    val msg = "pay_result_status=${event.status}"
                    CashierOmegaSDK.trackExceptionEvent("scene_pix_jsr", msg)
                    CashierLog.i(msg)
                    callback.onPollPayStatus()
                }
            }
        }
    }
}
