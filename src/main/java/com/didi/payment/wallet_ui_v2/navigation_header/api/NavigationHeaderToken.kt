package com.didi.payment.wallet_ui_v2.navigation_header.api

/**
 * 导航标题栏 Token（3 个）
 *
 * 定义 HOME / DEFAULT_ICON / DEFAULT_TEXT 三组 token。
 */
enum class NavigationHeaderToken(
    /** Design token key */
    val designTokenName: String,
    /** 底层 variant 渲染模式 */
    val variant: NavigationHeaderVariant
) {
    /** 首页顶部：Avatar + Main/Sub + Action */
    HOME(
        designTokenName = "pay99_nav_home",
        variant = NavigationHeaderVariant.HOME
    ),

    /** 导航栏（左 icon + 中 Main + 右 action） */
    DEFAULT_ICON(
        designTokenName = "pay99_nav_default_icon",
        variant = NavigationHeaderVariant.DEFAULT_ICON
    ),

    /** 导航栏（左 text_link + 中 Main） */
    DEFAULT_TEXT(
        designTokenName = "pay99_nav_default_text",
        variant = NavigationHeaderVariant.DEFAULT_TEXT
    )
}
