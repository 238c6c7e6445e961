/*
 * The four visual states that FinRadio derives from its checked and enabled flags.
 */
package com.didi.payment.wallet_ui_v2.radio

/**
 * 单选框状态
 */
enum class RadioState {
    DEFAULT,
    SELECTED,
    DISABLED,
    SELECTED_DISABLED
}
