/*
 * Names every pairing of RadioVariant and RadioState, one constant each, and gives each a design
 * token name string. from() maps a pair to its constant, while FinRadio.setToken goes the other
 * way by reading the constant's name.
 */
package com.didi.payment.wallet_ui_v2.radio

/**
 * RadioToken - 单选框设计 Token 枚举
 */
enum class RadioToken(val designTokenName: String) {
    // 圆形变体 (Circle Variant)
    // ========================================
    CIRCLE_DEFAULT("pay99_radio_default_default"),
    /**
     * The circle constants use "default" in their design token names where the enum names use
     * CIRCLE.
     */
    CIRCLE_SELECTED("pay99_radio_default_selected"),
    CIRCLE_DISABLED("pay99_radio_default_disabled"),
    CIRCLE_SELECTED_DISABLED("pay99_radio_default_selected_disabled"),

    // ========================================
    // 勾选变体 (Checkmark Variant)
    // ========================================
    CHECKMARK_DEFAULT("pay99_radio_checkmark_default"),
    CHECKMARK_SELECTED("pay99_radio_checkmark_selected"),
    CHECKMARK_DISABLED("pay99_radio_checkmark_disabled"),
    CHECKMARK_SELECTED_DISABLED("pay99_radio_checkmark_selected_disabled");

    companion object {
        /**
         * 根据变体和状态获取对应的 Token
         */
        fun from(variant: RadioVariant, state: RadioState): RadioToken {
            // Both whens are exhaustive, so a new variant or state will not compile here until it
            // is mapped.
            return when (variant) {
                RadioVariant.CIRCLE -> when (state) {
                    RadioState.DEFAULT -> CIRCLE_DEFAULT
                    RadioState.SELECTED -> CIRCLE_SELECTED
                    RadioState.DISABLED -> CIRCLE_DISABLED
                    RadioState.SELECTED_DISABLED -> CIRCLE_SELECTED_DISABLED
                }
                RadioVariant.CHECKMARK -> when (state) {
                    RadioState.DEFAULT -> CHECKMARK_DEFAULT
                    RadioState.SELECTED -> CHECKMARK_SELECTED
                    RadioState.DISABLED -> CHECKMARK_DISABLED
                    RadioState.SELECTED_DISABLED -> CHECKMARK_SELECTED_DISABLED
                }
            }
        }
    }
}
