/*
 * Presenter contract for the main Pix bank screen: opening search, search input, and bank or logo
 * taps with nullable data.
 */
package com.didi.global.fintech.cashier.pix.contract

import com.didi.global.fintech.cashier.ui.viewholder.PixBankData

interface IGlobalCashierPixMainPresenter : IGlobalCashierPixCorePresenter {

    fun onSearchClick()

    fun onSearchInput(filter: String)

    fun onBankClick(data: PixBankData?, source: Int)

    fun onLogoClick(data: PixBankData?)

}
