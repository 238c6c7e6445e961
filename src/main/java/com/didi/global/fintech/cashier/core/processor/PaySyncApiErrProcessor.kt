/*
 * Maps errors from cashier network calls to payment results and hands each one to the UI callback.
 * A plain network failure gets a generic network-error result, and any other error is built from
 * the server's failed detail. Non-network failures of the pre-pay call are also reported to the
 * optional business callback for monitoring before the UI sees the result.
 */
package com.didi.global.fintech.cashier.core.processor

import com.didi.global.fintech.cashier.base.module.result.CPayResultFactory
import com.didi.global.fintech.cashier.base.module.result.CPayStatus
import com.didi.global.fintech.cashier.core.IPaySyncUICallbackV2
import com.didi.global.fintech.cashier.core.api.ICashierDialogProcessor
import com.didi.global.fintech.cashier.core.api.callback.IProcessorBizCallback
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierNetPresenter
import com.didi.global.fintech.cashier.model.CashierError
import com.didi.global.fintech.cashier.ui.dialog.GlobalCashierDialogCommonConfig
import com.didi.global.fintech.cashier.user.facade.CashierFacade

/**
 * Describe: 支付同步网络请求回调
 *
 */
class PaySyncApiErrProcessor(private val callback: IPaySyncUICallbackV2
    , private val bizCallback: IProcessorBizCallback? = null) : ICashierDialogProcessor {

    /**
     * 网络或接口错误
     */
    override fun netError(error: CashierError, api: IGlobalCashierNetPresenter.API) {
        // Only the exact NET_ERROR value takes the network branch; every other CashierError is
        // treated as a backend business error.
        val result = if (error == CashierError.NET_ERROR) {
            CPayResultFactory.newNetErrResult(CashierFacade.instance.getApplication())
        } else {
            // The failed detail and its failedInfo may be null; each missing field is passed on as
            // null, and the status comes from CPayStatus.get on the possibly null payStatus.
            val failedDetail = error.getFailedDetail()
            CPayResultFactory.newApiFailResult(  //后端接口业务错误回调
                    CashierFacade.instance.getApplication(),
                    CPayStatus.get(failedDetail?.payStatus),
                    failedDetail?.failedInfo?.system,
                    failedDetail?.failedInfo?.code,
                    failedDetail?.failedInfo?.message,
                    failedDetail?.failedInfo?.customerServiceCode)
        }
        // Monitoring runs only for PRE_PAY and skips network errors, and with no bizCallback it is
        // skipped entirely.
        if (api == IGlobalCashierNetPresenter.API.PRE_PAY) {
            if (error != CashierError.NET_ERROR) {
                bizCallback?.reqPaymentBehaviorMonitoring(result, "", "call_cashier")
            }
        }
        // The UI callback always gets the result, after any monitoring call.
        callback.onResult(result)
    }

    /**
     * 自定义错误
     */
    override fun customError(config: GlobalCashierDialogCommonConfig, api: IGlobalCashierNetPresenter.API) {

    }

    /**
     * 应用升级
     */
    override fun appUpgrade() {
    }
}
