/*
 * Card bind, card verify and top-up actions; bind and verify carry a type and optional extension
 * info.
 */
package com.didi.global.fintech.cashier.core.contract

interface IGlobalCashierCardActionCallback {

  fun onCardBind(type: Int, extensionInfo: String?)

  fun onCardVerify(type: Int, extensionInfo: String?)

  fun onTopUp()

}
