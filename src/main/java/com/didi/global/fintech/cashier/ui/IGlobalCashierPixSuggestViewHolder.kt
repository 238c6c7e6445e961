/*
 * View holder contract that shows PixBankData items and forwards their clicks to a
 * PixBankClickListener.
 */
package com.didi.global.fintech.cashier.ui

import com.didi.global.fintech.cashier.ui.viewholder.PixBankData

interface IGlobalCashierPixSuggestViewHolder: IGlobalCashierBaseViewHolder {
    fun updateItems(list: List<PixBankData>)
    fun clickListener(listener: PixBankClickListener)
}
