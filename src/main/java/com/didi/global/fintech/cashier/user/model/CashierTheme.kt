package com.didi.global.fintech.cashier.user.model

/**
 * Which app the cashier runs in: the global (blue) one or the Brazil 99 (orange) one.
 */
enum class CashierTheme {
    THEME_GLOBAL,
    THEME_99;

    fun global() = this == THEME_GLOBAL

    fun brazil() = this == THEME_99
}
