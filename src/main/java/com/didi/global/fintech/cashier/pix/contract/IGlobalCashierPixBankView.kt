/*
 * Pay view contract for the Pix bank screen, exposing its list, grid, header and search view
 * holders so other code can drive each part of the screen.
 */
package com.didi.global.fintech.cashier.pix.contract

import com.didi.global.fintech.cashier.core.contract.IGlobalCashierPayView
import com.didi.global.fintech.cashier.ui.IGlobalCashierHeaderViewHolder
import com.didi.global.fintech.cashier.ui.IGlobalCashierPixGridViewHolder
import com.didi.global.fintech.cashier.ui.IGlobalCashierPixListViewHolder
import com.didi.global.fintech.cashier.ui.IGlobalCashierSearchViewHolder

interface IGlobalCashierPixBankView : IGlobalCashierPayView {

    fun listView(): IGlobalCashierPixListViewHolder

    fun gridView(): IGlobalCashierPixGridViewHolder

    fun headerView(): IGlobalCashierHeaderViewHolder

    fun searchView(): IGlobalCashierSearchViewHolder

    /**
     * The index entries to show; null is accepted.
     */
    fun updateIndex(index: List<String>?)

    fun clopps()
}
