/*
 * Functional callback like CashierResultListener, but delivering a CPayResult instead.
 */
package com.didi.global.fintech.cashier.user.facade

import com.didi.global.fintech.cashier.base.module.result.CPayResult

fun interface CashierResultListenerV2 {
    fun onResult(cashierResult: CPayResult)
}
