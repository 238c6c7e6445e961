/*
 * Lists the right-side action button arrangements a navigation header can report to its click
 * listener.
 */
package com.didi.payment.wallet_ui_v2.navigation_header

/**
 * 按钮类型枚举
 * - NONE: 不显示按钮
 * - SINGLE_TEXT: 单个文字按钮
 * - SINGLE_ICON: 单个图标按钮
 * - DOUBLE_ICON: 两个图标按钮
 */
enum class ActionButtonType {
    NONE,
    SINGLE_TEXT,
    SINGLE_ICON,
    DOUBLE_ICON
}
