/*
 * Declares callbacks that report the outcome of a 3DS verification, with separate success paths
 * for Adyen and Cybs results, one failure path and one cancel path.
 */
package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.model.net.request.PrepayRequest
import com.didi.global.fintech.cashier.model.net.response.GlobalCashierAdyen3DSModel
import com.didi.global.fintech.cashier.model.net.response.ThreedsErrorModel

import global.didi.pay.threeds.ThreeDSFactory
import global.didi.pay.threeds.network.model.ThreedsError

interface IGlobalCashierThreeDSActionCallback {
    // 3ds 验证成功
    fun onAdyenThreeDSSuccess(data: GlobalCashierAdyen3DSModel)

    // cybs 3ds验证成功
    fun onCybsThreeDSSuccess(data: PrepayRequest.ThreeDSV2, cvv: String?, googlePayToken: String? = null)

    // 3ds验证失败
    fun onThreeDSFailed(error: ThreedsErrorModel?, type: String)

    // 3ds验证取消
    fun onThreeDSCancel(error: ThreedsError, model: ThreeDSFactory.ThreeDSModel)
}
