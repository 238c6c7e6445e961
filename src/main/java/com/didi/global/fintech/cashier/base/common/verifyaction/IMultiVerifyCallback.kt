/*
 * Callbacks through which a multi-step verification reports each outcome: CVV cancel, cybs start,
 * cancel or failure with its 3DS model, a risk-control retry or failure, or continuing the flow.
 */
package com.didi.global.fintech.cashier.base.common.verifyaction

import global.didi.pay.threeds.ThreeDSFactory
import global.didi.pay.threeds.network.model.ThreedsError

interface IMultiVerifyCallback {

    // CVV 被拦截
    fun onMultiVerifyCvvCancel(error: ThreedsError)

    // cybs 开始
    fun onMultiVerifyCybsStart()

    // 风控Retry通知
    fun onMultiVerifyRiskControlCancel(type: String)

    // 风控 或 continue请求失败
    fun onMultiVerifyRiskControlFail(code : Int, desc : String?)

    // cybs 阶段取消
    fun onMultiVerifyCybsCancel(error: ThreedsError , model: ThreeDSFactory.ThreeDSModel)

    // cybs 出现失败
    fun onMultiVerifyCybsFail(error: ThreedsError,model: ThreeDSFactory.ThreeDSModel)

    // 流程继续
    fun onMultiVerifyContinue()
}
