package com.didi.payment.wallet_ui_v2.badge.spec

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

/**
 * Token 语义契约：保存颜色与尺寸资源 id。
 */
internal data class BadgeTokenSpec(
    val contentType: BadgeContentType,
    @ColorRes val bgColorResId: Int,
    @ColorRes val textColorResId: Int? = null,
    @ColorRes val iconColorResId: Int? = null,
    @DimenRes val diameterResId: Int = 0,
    @DimenRes val heightResId: Int = 0,
    @DimenRes val paddingHorizontalResId: Int = 0,
    @DimenRes val paddingTopResId: Int = 0,
    @DimenRes val paddingBottomResId: Int = 0,
    @DimenRes val cornerRadiusResId: Int = 0,
    @DimenRes val textSizeResId: Int = 0,
    @DimenRes val lineHeightResId: Int = 0,
    @DimenRes val iconSizeResId: Int = 0,
    @DimenRes val itemSpacingResId: Int = 0
)
