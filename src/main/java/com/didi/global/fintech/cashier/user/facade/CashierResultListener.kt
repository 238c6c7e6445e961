/*
 * Single-method callback, so a Kotlin lambda can deliver a CashierResult.
 */
package com.didi.global.fintech.cashier.user.facade

import com.didi.global.fintech.cashier.user.model.CashierResult

fun interface CashierResultListener {
    fun onCashierResult(cashierResult: CashierResult)
}
