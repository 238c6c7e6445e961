package com.didi.global.fintech.cashier.core.presenter.sync

import com.didi.global.fintech.cashier.base.module.result.CPayResult

import kotlinx.coroutines.flow.FlowCollector

// Forwards every pay result emitted by the Pix flow to the presenter's UI callback
internal class PayResultCollector<T>(val presenter: GlobalCashierPaySyncPresenter): FlowCollector<CPayResult> {
    
    /**
     * Reads presenter.uiCallback on each emission, so a replaced callback receives later results.
     */
    override suspend fun emit(value: CPayResult) {
        presenter.uiCallback.onResult(value)
    }
}
