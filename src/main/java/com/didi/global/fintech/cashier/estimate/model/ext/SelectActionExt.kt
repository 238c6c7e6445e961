/*
 * Predicates that compare a select action's action string with fixed names for wallet signing,
 * wallet unlocking and NuPay signing.
 */
package com.didi.global.fintech.cashier.estimate.model.ext

import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData

fun PayMethodItemData.SelectAction.is99SignAction(): Boolean {
    return "wallet_channel_sign" == this.action
}

fun PayMethodItemData.SelectAction.is99UnlockAction(): Boolean {
    return "wallet_unlock" == this.action
}


fun PayMethodItemData.SelectAction.isNuBankSignAction(): Boolean {
    return "nupay_sign" == this.action
}
