package com.didi.global.fintech.cashier.base.consts

/**
 * Reordering entries changes each ordinal, which matters wherever ordinals are stored or compared.
 */
enum class CashierViewType {
    Balance,    // 账户余额
    Card,       // 用户卡
    Third,      // 三方支付
    AddCard,    // 增卡
    AddChannel, // 增加支付方式
    Unknown     // 未知
}
