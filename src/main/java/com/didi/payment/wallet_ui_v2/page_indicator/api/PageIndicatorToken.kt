/*
 * Gives each indicator mode one design token, named by designTokenName; the page count never adds
 * tokens.
 */
package com.didi.payment.wallet_ui_v2.page_indicator.api

/**
 * PageIndicator token variant。
 *
 * 两态分页指示器，每种模式一个 Token，页数变化不增/减 Token。
 */
enum class PageIndicatorToken(
    val designTokenName: String,
    /** 对应的 PageIndicatorMode */
    val mode: PageIndicatorMode,
) {
    PAGE_STANDARD("page_indicator_page_standard", PageIndicatorMode.PAGE),
    SLIDE_STANDARD("page_indicator_slide_standard", PageIndicatorMode.SLIDE),
}
