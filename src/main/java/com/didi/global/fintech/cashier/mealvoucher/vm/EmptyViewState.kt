package com.didi.global.fintech.cashier.mealvoucher.vm

/**
 * Set by MealVoucherVM: EMPTY for a successful but empty list, RETRY for a nonzero errno or a
 * request failure.
 */
enum class EmptyViewState {

    NONE, // 初始或正常
    EMPTY, // 数据为空
    RETRY, // 网络异常
}
