package com.didi.global.fintech.cashier.user.model

/**
 * A pay flow that runs without the cashier page.
 */
enum class CashierPayScene {
    /**
     * Prepay, then report the result without a result page.
     */
    DEFAULT_UI_LESS_PREPAY_RESULT,
}
