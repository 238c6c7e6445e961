/*
 * Turns the outcome of the 3DS details request into a payment result for the UI callback. A
 * failure becomes a 3DS fail result, a success becomes a success result, and each call passes
 * exactly one result to onResult.
 */
package com.didi.global.fintech.cashier.core.processor

import com.didi.global.fintech.cashier.base.module.result.CPayResultFactory
import com.didi.global.fintech.cashier.core.IPaySyncUICallbackV2
import com.didi.global.fintech.cashier.core.api.ICashier3DSProcessor
import com.didi.global.fintech.cashier.model.CashierError
import com.didi.global.fintech.cashier.model.net.response.ThreedsErrorModel

import global.didi.pay.threeds.network.model.ThreedsError

/**
 * Describe: 认证同步网络请求回调
 *
 */
class PaySyncAdyen3DSApiProcessor(private val callback: IPaySyncUICallbackV2) : ICashier3DSProcessor {

    /**
     * 认证失败
     */
    override fun onAdyen3DSDetailsBizError(error: CashierError, threedsError: ThreedsErrorModel?) {
        // errCode and errDetail fall back to UNKNOWN_ERROR separately, so a model that has only a
        // code still yields that code together with the unknown detail.
        val result = CPayResultFactory.new3DSFailResult(
            threedsError?.errCode ?: ThreedsError.UNKNOWN_ERROR.errCode,
            threedsError?.errDetail ?: ThreedsError.UNKNOWN_ERROR.errDetail
        )
        callback.onResult(result)
        return
    }

    /**
     * 认证成功
     */
    override fun onAdyen3DSDetailsSuccess() {
        callback.onResult(CPayResultFactory.newSuccessResult())
    }


}
