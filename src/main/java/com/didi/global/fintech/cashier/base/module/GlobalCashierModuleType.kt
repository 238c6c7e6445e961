/*
 * Lists the nine cashier modules, from Core to FastPay.
 */
package com.didi.global.fintech.cashier.base.module

enum class GlobalCashierModuleType {
    Core,
    Merchant,
    Model,
    Network,
    Pix,
    ThreeDS,
    Ui,
    User,
    FastPay
}
