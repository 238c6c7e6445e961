package com.didi.global.fintech.cashier.core.action

/**
 * What every cashier action handler has: the cashier tells it when the page goes away, so it can
 * drop what it holds.
 */
interface IGlobalCashierBaseActionHandler {
    fun onDestroy()
}
