package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.base.module.result.CPayResult

/**
 * The screen of a cashier pay flow: told the final result when no processor of the presenter
 * took it, and closes.
 */
interface IGlobalCashierPayView {

    fun onPayResult(result: CPayResult)
}
