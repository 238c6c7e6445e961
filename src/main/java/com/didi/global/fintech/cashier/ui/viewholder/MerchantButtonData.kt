package com.didi.global.fintech.cashier.ui.viewholder

import java.io.Serializable

/**
 * A merchant button at the bottom of the cashier's result page (IGlobalCashierResultPresenter
 * .onBottomBtnClick).
 */
class MerchantButtonData : Serializable
