/*
 * Extends the pay presenter with an entry point for the confirm click.
 */
package com.didi.global.fintech.cashier.core.contract

interface IGlobalCashierConfirmPay : IGlobalCashierPayPresenter {

  /**
   * 点击确认支付
   */
  fun onConfirmClick()
}
