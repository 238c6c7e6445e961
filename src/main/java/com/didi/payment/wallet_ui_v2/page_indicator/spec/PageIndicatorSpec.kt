package com.didi.payment.wallet_ui_v2.page_indicator.spec

import com.didi.payment.wallet_ui_v2.page_indicator.api.PageIndicatorMode

/**
 * PageIndicator 规格描述（原始资源ID）
 */
data class PageIndicatorSpec(
    val mode: PageIndicatorMode,
    val dotWidthResId: Int,
    val dotHeightResId: Int,
    val dotGapResId: Int,
    val dotRadiusResId: Int,
    val slideMinWidthResId: Int,
    val slideIndicatorWidthResId: Int,
    val slideIndicatorHeightResId: Int,
    val slideRadiusResId: Int,
    val colorUnselectedResId: Int,
    val colorSelectedResId: Int
)
