/*
 * Each sync outcome becomes one pay result, which goes to the UI callback given at construction,
 * once per call. onSyncSuccess ignores the response, while onSyncFail picks a result from the
 * response's payStatus text.
 */
package com.didi.global.fintech.cashier.core.processor

import com.didi.global.fintech.cashier.base.module.result.CPayResultFactory
import com.didi.global.fintech.cashier.base.module.result.CPayStatus
import com.didi.global.fintech.cashier.core.IPaySyncUICallbackV2
import com.didi.global.fintech.cashier.core.api.ICashierSyncStatusProcessor
import com.didi.global.fintech.cashier.model.net.response.PayStatusResponse
import com.didi.global.fintech.cashier.user.facade.CashierFacade

/**
 * Turns the end of pay-status polling into one CPayResult: paid, failed with the server's reason,
 * still pending, or still unknown when the polls ran out.
 */
class PaySyncStatusProcessor(private val callback: IPaySyncUICallbackV2) : ICashierSyncStatusProcessor {

    override fun onSyncSuccess(response: PayStatusResponse) {
        callback.onResult(CPayResultFactory.newSuccessResult())
    }

    override fun onSyncFail(response: PayStatusResponse) {
        val context = CashierFacade.instance.getApplication()
        // Only the exact strings "failed" and "pending" match, and any other status, null
        // included, gets the max-wait timeout result. For example, payStatus "failed" with a null
        // failedInfo still builds an API-fail result, with system, code, message and
        // customerServiceCode all null.
        val result = when (response.payStatus) {
            "failed" -> CPayResultFactory.newApiFailResult(
                context,
                CPayStatus.get(response.payStatus),
                response.failedInfo?.system,
                response.failedInfo?.code,
                response.failedInfo?.message,
                response.failedInfo?.customerServiceCode
            )
            "pending" -> CPayResultFactory.newPendingResult(context)
            else -> CPayResultFactory.newMaxWaitTimeOutResult(context)
        }
        callback.onResult(result)
    }
}
