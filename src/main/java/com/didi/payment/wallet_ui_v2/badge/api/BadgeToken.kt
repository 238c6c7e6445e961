package com.didi.payment.wallet_ui_v2.badge.api

/**
 * Badge Token - 设计语义（宿主层声明）【外部API】
 *
 * 定义角标的语义类型，稳定不随样式变化：
 * - DOT: 纯圆点角标
 * - NUMBER_RED: 红色号码角标
 * - TEXT_YELLOW: 黄色文本角标
 *
 * 宿主层职责：
 * - 直接引用 BadgeToken 传给 FinBadge.applyToken()
 * - 不需要了解样式解析和渲染细节
 */
enum class BadgeToken(val designTokenName: String) {
    /** 纯圆点角标 */
    DOT("pay99_badge_dot"),

    /** 红色号码角标 - 支持 99+ */
    NUMBER_RED("pay99_badge_number_red"),

    /** 黄色文本角标 - 支持图标+文本 */
    TEXT_YELLOW("pay99_badge_text_yellow")
}
