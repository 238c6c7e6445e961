/*
 * Runs a cashier payment flow and reports each outcome to an optional IPaySyncUICallback as a
 * CashierResult status. On bind it registers itself as the dialog processor and a
 * PaySyncLoadingProcessor as the operate processor, copies any "default_payment" param into
 * mExtraPayments, starts doPay(null), then listens for Pix results. App upgrade, custom error and
 * network error each report status 3, back press reports 2, and Pix results pass their own status
 * through.
 */
package com.didi.global.fintech.cashier.core.presenter.sync

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.core.IPaySyncUICallback
import com.didi.global.fintech.cashier.core.api.ICashierDialogProcessor
import com.didi.global.fintech.cashier.core.api.ICashierOperateProcessor
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierNetPresenter
import com.didi.global.fintech.cashier.core.contract.IGlobalSyncCashierPresenter
import com.didi.global.fintech.cashier.core.presenter.GlobalCashierPayPresenter
import com.didi.global.fintech.cashier.core.processor.PaySyncLoadingProcessor
import com.didi.global.fintech.cashier.core.vm.PixActionManager
import com.didi.payment.base.ui.event.EventObserver
import com.didi.global.fintech.cashier.model.CashierError
import com.didi.global.fintech.cashier.model.net.response.PrepayResponse
import com.didi.global.fintech.cashier.ui.dialog.GlobalCashierDialogCommonConfig
import com.didi.global.fintech.cashier.user.model.CashierResult

/**
 * The superclass gets null where a callback could go, so this class reports outcomes to callBack
 * itself through its overrides.
 */
class GlobalCashierDefaultSyncPresenter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    viewModelStoreOwner: ViewModelStoreOwner,
    uniqueId: String?,
    callBack: IPaySyncUICallback? = null
) :
    GlobalCashierPayPresenter(context, lifecycleOwner, viewModelStoreOwner, uniqueId, null),
    IGlobalSyncCashierPresenter, ICashierDialogProcessor {
    /**
     * Mutable, so the receiver can be swapped after construction; every report is skipped while it
     * is null.
     */
    var callBack = callBack
    /**
     * Registered in onBind and dismissed from the first lambda given to the action interceptor.
     */
    private val loadingProcessor = PaySyncLoadingProcessor(context, lifecycleOwner)

    // Forwards Pix payment results to the callback
    private fun vmSubscribe() {
        // Observation is tied to lifecycleOwner, so results stop arriving once that owner is
        // destroyed.
        PixActionManager.payResult.observe(
            lifecycleOwner,
            EventObserver { result ->
                StringBuilder().append("vmSubscribe: ").append(result.type).append("  ")
                    .append(result.result)
                callBack?.onResult(CashierResult().apply {
                    status = result.result
                })
            })
    }

    override fun appUpgrade() {
        callBack?.onResult(CashierResult().apply {
            status = 3
        })
    }

    override fun customError(
        config: GlobalCashierDialogCommonConfig,
        api: IGlobalCashierNetPresenter.API
    ) {
        callBack?.onResult(CashierResult().apply {
            status = 3
        })
    }

    override fun netError(error: CashierError, api: IGlobalCashierNetPresenter.API) {
        callBack?.onResult(CashierResult().apply {
            status = 3
        })
    }

    override fun onBackPressed(type: String?) {
        // The base back handling runs before status 2 is reported.
        super.onBackPressed(type)
        callBack?.onResult(CashierResult().apply {
            status = 2
        })
    }

    override fun onBind() {
        super.onBind()
        registerProcessor(this, ICashierDialogProcessor::class.java)
        registerProcessor(loadingProcessor, ICashierOperateProcessor::class.java)
        @Suppress("UNCHECKED_CAST")
        (getParamByName("default_payment") as List<Nothing>?)?.let {
            mExtraPayments.addAll(it)
        }
        // Processors are registered before doPay so the pay flow can reach them.
        doPay(null)
        vmSubscribe()
    }

    override fun onPrePayResponse(response: PrepayResponse) {
        // With no actionInterceptor, nothing beyond interceptPrepay happens here; with one, it
        // handles nextStep, and its second lambda reports status 3.
        interceptPrepay(response)
        actionInterceptor?.also {
            it.intercept(
                context,
                lifecycleOwner,
                viewModelStoreOwner,
                response.nextStep,
                { loadingProcessor.dismissLoading() },
                {
                    callBack?.onResult(CashierResult().apply {
                        status = 3
                    })
                })
        }
    }
}
