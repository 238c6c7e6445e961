/*
 * Turns the reply from the pre-authorization status sync into a payment result for the UI
 * callback. A failed status gives an API fail result and a pending status gives a pending result.
 * Success always gives a success result, whatever the reply contains.
 */
package com.didi.global.fintech.cashier.core.processor

import com.didi.global.fintech.cashier.base.module.result.CPayResultFactory
import com.didi.global.fintech.cashier.base.module.result.CPayStatus
import com.didi.global.fintech.cashier.core.IPaySyncUICallbackV2
import com.didi.global.fintech.cashier.core.api.ICashierSyncStatusProcessor
import com.didi.global.fintech.cashier.model.net.response.PayStatusResponse
import com.didi.global.fintech.cashier.user.facade.CashierFacade

/**
 * Describe: 预授权同步状态回调
 *
 */
class PreAuthSyncStatusProcessor(private val callback: IPaySyncUICallbackV2) : ICashierSyncStatusProcessor {
    /**
     * Only the exact strings failed and pending are handled; any other status, or null, sends no
     * result at all.
     */
    override fun onSyncFail(response: PayStatusResponse) {
        //服务端返回支付失败
        if (response.payStatus == "failed") {
            // The code argument is the fixed -10002 and is not taken from failedInfo; the other
            // failedInfo fields may be null and are passed on as null.
            val result = CPayResultFactory.newApiFailResult(  //后端接口业务错误回调
                    CashierFacade.instance.getApplication(),
                    CPayStatus.get(response.payStatus),
                    response.failedInfo?.system,
                    -10002,
                    response.failedInfo?.message,
                    response.failedInfo?.customerServiceCode)
            callback.onResult(result)
        } else if (response.payStatus == "pending") { //服务端返回支付Pending
            val result = CPayResultFactory.newPendingResult(CashierFacade.instance.getApplication())
            callback.onResult(result)
        }
    }

    override fun onSyncSuccess(response: PayStatusResponse) {
        callback.onResult(CPayResultFactory.newSuccessResult())
    }
}
