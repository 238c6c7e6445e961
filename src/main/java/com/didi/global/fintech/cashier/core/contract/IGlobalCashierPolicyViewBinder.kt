/*
 * View binder contract for the policy view that reports whether it is checked and registers a
 * listener taking link strings.
 */
package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.ui.IGlobalCashierPolicyViewHolder

interface IGlobalCashierPolicyViewBinder:IGlobalCashierBaseViewBinder<IGlobalCashierPolicyViewHolder>{
    fun checked(): Boolean
    fun registerLinkListener(listener: ((String) -> Unit))
}
