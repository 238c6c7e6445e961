/*
 * Presenter contract for the Pix details screen: button and terms-link handlers, plus replacing
 * the bank data, which may be null.
 */
package com.didi.global.fintech.cashier.pix.contract

import com.didi.global.fintech.cashier.ui.viewholder.PixBankData

interface IGlobalCashierPixDetailsPresenter : IGlobalCashierPixCorePresenter {

    fun onBtnClick()

    fun onTermClick(url: String?)

    fun updateBankData(data: PixBankData?)

}
