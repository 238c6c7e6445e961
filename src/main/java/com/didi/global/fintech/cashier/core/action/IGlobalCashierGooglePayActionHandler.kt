/*
 * Declares a cashier action handler that works from a ViewModelStoreOwner and a possibly null
 * CashierAction.
 */
package com.didi.global.fintech.cashier.core.action

import androidx.lifecycle.ViewModelStoreOwner

import com.didi.global.fintech.cashier.model.net.request.CashierAction

interface IGlobalCashierGooglePayActionHandler : IGlobalCashierBaseActionHandler {

    fun handle(viewModelStoreOwner: ViewModelStoreOwner, action: CashierAction?): Boolean

}
