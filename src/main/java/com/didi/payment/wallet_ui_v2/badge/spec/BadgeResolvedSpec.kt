package com.didi.payment.wallet_ui_v2.badge.spec

import androidx.annotation.ColorInt

/**
 * 运行期解析结果：颜色已转 @ColorInt，尺寸已转 px。
 */
internal data class BadgeResolvedSpec(
    val contentType: BadgeContentType,
    @ColorInt val bgColor: Int,
    @ColorInt val textColor: Int = 0,
    @ColorInt val iconColor: Int = 0,
    val diameterPx: Int = 0,
    val heightPx: Int = 0,
    val paddingHorizontalPx: Int = 0,
    val paddingTopPx: Int = 0,
    val paddingBottomPx: Int = 0,
    val cornerRadiusPx: Int = 0,
    val textSizePx: Int = 0,
    val lineHeightPx: Int = 0,
    val iconSizePx: Int = 0,
    val itemSpacingPx: Int = 0
)
