/*
 * Declares a cashier action handler that takes a LifecycleOwner, a possibly null CashierAction and
 * a possibly null CashierParam, and returns a Boolean.
 */
package com.didi.global.fintech.cashier.core.action

import androidx.lifecycle.LifecycleOwner

import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam

interface IGlobalCashierUpdateCardInfoActionHandler : IGlobalCashierBaseActionHandler {

    fun handle(
        lifecycleOwner: LifecycleOwner,
        action: CashierAction?,
        cashierParam: CashierParam?
    ): Boolean
}
