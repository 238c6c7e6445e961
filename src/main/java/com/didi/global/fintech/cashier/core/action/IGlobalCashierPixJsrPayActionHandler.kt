/*
 * Declares a cashier action handler that receives both a LifecycleOwner and a ViewModelStoreOwner
 * along with a possibly null CashierAction.
 */
package com.didi.global.fintech.cashier.core.action

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

import com.didi.global.fintech.cashier.model.net.request.CashierAction

interface IGlobalCashierPixJsrPayActionHandler : IGlobalCashierBaseActionHandler{
    fun handle(
        lifecycleOwner: LifecycleOwner,
        viewModelStoreOwner: ViewModelStoreOwner,
        action: CashierAction?
    ): Boolean
}
