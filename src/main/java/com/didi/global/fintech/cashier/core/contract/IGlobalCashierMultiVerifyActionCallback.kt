/*
 * Results of a multi-step verification: one success with result data, a CVV cancel, and cancel and
 * fail pairs for Cybs and risk control.
 */
package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.base.common.verifyaction.MultiVerifyResultData
import com.didi.global.fintech.cashier.model.net.response.ThreedsErrorModel

import global.didi.pay.threeds.ThreeDSFactory
import global.didi.pay.threeds.network.model.ThreedsError

interface IGlobalCashierMultiVerifyActionCallback {

    fun onMultiVerifySuccess(data: MultiVerifyResultData)

    fun onMultiVerifyCvvCancel(error: ThreedsError)

    fun onMultiVerifyCybsCancel(error: ThreedsError, model: ThreeDSFactory.ThreeDSModel)

    /**
     * Cybs failure gets a nullable error model and a non-null message.
     */
    fun onMultiVerifyCybsFail(error: ThreedsErrorModel?, errorMessage: String)

    fun onMultiVerifyRiskControlCancel(reason: String)

    fun onMultiVerifyRiskControlFail(failCode: Int, errorMessage: String?)
}
