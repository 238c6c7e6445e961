/*
 * Redirect presenter contract. init takes an optional CashierParam and CashierAction, and separate
 * update methods take a new status, URL or params, each nullable.
 */
package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam

interface IGlobalCashierRedirectPresenter : IGlobalCashierPayPresenter {
    fun init(param : CashierParam?, action: CashierAction?)
    fun updateStatus(status: String?)
    fun updateUrl(url: String?)
    fun updateParams(param: CashierParam?)
}
