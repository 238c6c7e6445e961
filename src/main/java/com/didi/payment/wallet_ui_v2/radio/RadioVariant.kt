/*
 * Chooses between the two looks FinRadio can draw, set from XML index 0 or 1 or in code.
 */
package com.didi.payment.wallet_ui_v2.radio

/**
 * 单选框变体样式
 * - CIRCLE: 圆形边框样式
 * - CHECKMARK: 带勾选图标样式
 */
enum class RadioVariant {
    CIRCLE,
    CHECKMARK
}
