package com.didi.payment.wallet_ui_v2.navigation_header.spec

import androidx.annotation.ColorInt

/**
 * 已从资源解析完成的导航头样式规格（颜色与像素尺寸均已求解为纯数值）。
 */
data class NavigationHeaderResolvedSpec(
    @ColorInt val backgroundColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val iconContainerBackgroundColor: Int = 0xFF000000.toInt(),
    @ColorInt val mainTextColor: Int = 0xFF000000.toInt(),
    @ColorInt val subTextColor: Int = 0xFF888888.toInt(),
    @ColorInt val textLinkColor: Int = 0xFF000000.toInt(),
    val heightPx: Int = 0,
    val paddingHorizontalPx: Int = 0,
    val paddingVerticalPx: Int = 0,
    val gapPx: Int = 0,
    val iconSizePx: Int = 0,
    val iconGapPx: Int = 0,
    val mainTextSizePx: Int = 0,
    val mainTextLineHeightPx: Int = 0,
    val subTextSizePx: Int = 0,
    val subTextLineHeightPx: Int = 0,
    val textLinkSizePx: Int = 0,
    val textLinkLineHeightPx: Int = 0,
    val contentGapPx: Int = 0,
    val avatarBorderWidthPx: Int = 0
)
