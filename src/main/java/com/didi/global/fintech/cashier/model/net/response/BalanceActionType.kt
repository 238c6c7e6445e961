package com.didi.global.fintech.cashier.model.net.response

/**
 * Match on value (1–4), not ordinal, which starts at 0.
 */
enum class BalanceActionType(val value: Int) {
    TOPUP(1),//充值
    UNLOCK(2),// 解锁余额
    AUTHORIZE(3),// 授权信用支付
    NOKYC(4)  // 未完成KYC
}
