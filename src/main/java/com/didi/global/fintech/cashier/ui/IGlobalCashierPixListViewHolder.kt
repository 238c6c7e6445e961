/*
 * View holder contract for a list of PixBankData: updateItems takes the items and returns a list
 * of strings, scrollTo moves to a named section, and clicks go to a PixBankClickListener.
 */
package com.didi.global.fintech.cashier.ui

import com.didi.global.fintech.cashier.ui.viewholder.PixBankData

interface IGlobalCashierPixListViewHolder: IGlobalCashierBaseViewHolder {
    fun updateItems(
        list: List<PixBankData>
    ): List<String>

    fun scrollTo(section: String)

    fun clickListener(listener: PixBankClickListener)

    fun showTips(content: String?)
}
