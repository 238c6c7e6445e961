/*
 * Redirect view binder contract that shows a non-null status and an optional bank logo string, and
 * takes a nullable download-click listener.
 */
package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.ui.IGlobalCashierRedirectViewHolder

interface IGlobalCashierRedirectViewBinder:IGlobalCashierBaseViewBinder<IGlobalCashierRedirectViewHolder> {
    fun updateStatus(status: String)
    fun updateBankLogo(bankLogo: String?)
    fun onDownloadClick(listener: (() -> Unit)?)
}
