/*
 * Reports the pre-pay outcome to the UI callback: when no polling is needed, the payment is
 * reported as a success straight away.
 */
package com.didi.global.fintech.cashier.core.processor

import com.didi.global.fintech.cashier.base.module.result.CPayResultFactory
import com.didi.global.fintech.cashier.core.IPaySyncUICallbackV2
import com.didi.global.fintech.cashier.core.api.ICashierPrepayProcessor
import com.didi.global.fintech.cashier.model.net.response.PrepayResponse

/**
 * Describe: 通知Call同预支付结果
 *
 */
class PrePayProcessor(private val callback: IPaySyncUICallbackV2) : ICashierPrepayProcessor{

    /**
     * 无需轮询，直接回调成功
     */
    override fun onPrePayNoPolling(prepay: PrepayResponse?) {
        // The prepay response, which may be null, is not read; success is reported either way.
        callback.onResult(CPayResultFactory.newSuccessResult())
    }

    override fun onPrePayFail(errorCode: Int, msg: String?) {
    }

}
