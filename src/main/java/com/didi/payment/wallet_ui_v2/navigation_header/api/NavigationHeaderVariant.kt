package com.didi.payment.wallet_ui_v2.navigation_header.api

/**
 * 导航标题栏变体。
 *
 * 从 NavigationHeaderToken 派生，代表布局结构。
 */
enum class NavigationHeaderVariant {
    /** 首页顶部：Avatar + Main/Sub + Action（对应 HOME token） */
    HOME,
    /** 导航栏（图标 + 主标题 + 右侧操作区）（对应 DEFAULT_ICON token） */
    DEFAULT_ICON,
    /** 导航栏（文本链接 + 主标题）（对应 DEFAULT_TEXT token） */
    DEFAULT_TEXT
}
