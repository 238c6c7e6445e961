/*
 * Handles one step of a multi-verification flow, matched by its verify type, and reports each
 * outcome of process through the given callback.
 */
package com.didi.global.fintech.cashier.base.common.verifyaction.handler

import com.didi.global.fintech.cashier.base.common.verifyaction.IMultiVerifyCallback
import com.didi.global.fintech.cashier.base.common.verifyaction.MultiVerifyResultData

/**
 * Each handler should return a distinct type from getVerifyType.
 */
interface MultiVerifyItemHandler {
    fun process(resultData: MultiVerifyResultData, callback: IMultiVerifyCallback)

    /**
     * 此处理器能处理的校验类型
     */
    fun getVerifyType(): String

    fun onDestroy()
}
