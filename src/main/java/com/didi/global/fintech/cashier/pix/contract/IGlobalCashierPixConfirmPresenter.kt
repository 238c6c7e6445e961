/*
 * Presenter contract for the Pix confirm screen: handlers for its button, terms link, CPF change
 * and bank detail taps.
 */
package com.didi.global.fintech.cashier.pix.contract

import com.didi.global.fintech.cashier.ui.viewholder.PixBankData

interface IGlobalCashierPixConfirmPresenter : IGlobalCashierPixCorePresenter {

    fun onBtnClick()

    fun onTermClick(url: String?)

    fun onChangeCpf()

    fun onDetailClick(data: PixBankData?)

}
