/*
 * Lists the three kinds of badge content: dot, number or text.
 */
package com.didi.payment.wallet_ui_v2.badge.spec

/**
 * Badge 内容类型：圆点 / 数字 / 文本。
 */
internal enum class BadgeContentType {
    DOT,
    NUMBER,
    TEXT
}
