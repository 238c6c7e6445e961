/*
 * Declares pay button click and disable operations.
 */
package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.ui.IGlobalCashierPayBtnViewHolder

interface IGlobalCashierPayBtnViewBinder : IGlobalCashierBaseViewBinder<IGlobalCashierPayBtnViewHolder> {

    fun onPayClick()

    /**
     * The default body is empty, so overriding it is optional; url may be null.
     */
    fun onContractClick(url: String?) {}

    fun disableBtn()
}
