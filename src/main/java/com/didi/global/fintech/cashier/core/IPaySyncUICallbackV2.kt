package com.didi.global.fintech.cashier.core

import com.didi.global.fintech.cashier.base.module.result.CPayResult

/**
 * @description: 同步收银台收银结果回调值。
 */
interface IPaySyncUICallbackV2 {
    /**
     * 同步收银台收银结果回调值
     */
    fun onResult(result: CPayResult)
}
