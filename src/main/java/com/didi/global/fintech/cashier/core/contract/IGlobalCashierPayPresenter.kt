package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.user.model.CashierParam

/**
 * A presenter of one cashier pay flow: set up with the caller's param, bound when its host is
 * created, ended by back or cancel.
 */
interface IGlobalCashierPayPresenter {

    fun init(param: CashierParam?)

    fun onBind()

    fun onBackPressed(type: String?)

    fun cancel()
}
