/*
 * Result presenter contract that handles taps on bottom merchant buttons, passed as
 * MerchantButtonData.
 */
package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.ui.viewholder.MerchantButtonData

interface IGlobalCashierResultPresenter : IGlobalCashierPayPresenter {
    fun onBottomBtnClick(button: MerchantButtonData)
}
