/*
 * Drives Pix pre-pay status polling: binding registers status and API-error processors that both
 * report to the shared UI callback, and polling starts or halts through the stop flag on the
 * inherited sync strategy.
 */
package com.didi.global.fintech.cashier.pix.prepayflow

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.core.IPaySyncUICallbackV2
import com.didi.global.fintech.cashier.core.api.ICashierDialogProcessor
import com.didi.global.fintech.cashier.core.api.ICashierSyncStatusProcessor
import com.didi.global.fintech.cashier.core.presenter.GlobalCashierPayPresenter
import com.didi.global.fintech.cashier.core.processor.PaySyncApiErrProcessor
import com.didi.global.fintech.cashier.core.processor.PaySyncStatusProcessor
import com.didi.global.fintech.cashier.model.strategy.SyncStatusStrategy

class GlobalCashierPixPrePayPresenter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    viewModelStoreOwner: ViewModelStoreOwner,
    uniqueId: String?,
    private val uiCallback: IPaySyncUICallbackV2) :
    GlobalCashierPayPresenter(context, lifecycleOwner, viewModelStoreOwner, uniqueId) {

    private val payStatusProcessor = PaySyncStatusProcessor(uiCallback)
    private val apiErrProcessor = PaySyncApiErrProcessor(uiCallback)

    override fun onBind() {
        super.onBind()

        CashierLog.i("onBind: GlobalCashierPixPrePayPresenter")
        // Each processor is registered under its interface type, after the base presenter's own
        // bind has run.
        registerProcessor(payStatusProcessor, ICashierSyncStatusProcessor::class.java)
        registerProcessor(apiErrProcessor, ICashierDialogProcessor::class.java)
    }

    /**
     * Clearing the flag first lets a strategy halted by an earlier stopPolling run again.
     */
    fun startPolling() {
        mSyncStatusStrategy.stopPollingFlag = false
        startSyncPayResult(mSyncStatusStrategy)
    }

    fun stopPolling() {
        mSyncStatusStrategy.stopPollingFlag = true
    }

    /**
     * Only swaps the reference; call this before startPolling so the sync receives this strategy,
     * since stopPolling flags whichever strategy is current.
     */
    fun updatePollingStrategy(syncStatusStrategy: SyncStatusStrategy) {
        mSyncStatusStrategy = syncStatusStrategy
    }
}
