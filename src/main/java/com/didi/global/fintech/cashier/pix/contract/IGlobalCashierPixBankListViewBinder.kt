/*
 * View binder contract for the Pix list view holder, with one added call that scrolls the list to
 * a target given as a string.
 */
package com.didi.global.fintech.cashier.pix.contract

import com.didi.global.fintech.cashier.core.contract.IGlobalCashierBaseViewBinder
import com.didi.global.fintech.cashier.ui.IGlobalCashierPixListViewHolder

interface IGlobalCashierPixBankListViewBinder : IGlobalCashierBaseViewBinder<IGlobalCashierPixListViewHolder> {
    fun scrollTo(dst: String)
}
