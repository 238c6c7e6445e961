package com.didi.global.fintech.cashier.core

import com.didi.global.fintech.cashier.user.model.CashierResult

/**
 * @description: 同步收银台收银结果回调值。
 */
@Deprecated("推荐IPaySyncUICallbackV2")
interface IPaySyncUICallback {
    /**
     * 同步收银台收银结果回调值
     *
     */
    fun onResult(result: CashierResult)
}
