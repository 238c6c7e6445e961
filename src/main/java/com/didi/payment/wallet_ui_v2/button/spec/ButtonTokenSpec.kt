package com.didi.payment.wallet_ui_v2.button.spec

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

/**
 * 按钮的尺寸、文本及各状态样式配置
 */
data class ButtonTokenSpec(
    // 1. 布局属性
    @DimenRes val heightResId: Int,
    @DimenRes val minWidthResId: Int,
    @DimenRes val cornerRadiusResId: Int,
    @DimenRes val paddingHorizontalResId: Int,

    // 2. 文本属性
    @DimenRes val mainTextSizeResId: Int,
    @DimenRes val subTextSizeResId: Int? = null,
    val mainTextFontType: Int = 1,
    val subTextFontType: Int = 0,

    // 3. 默认状态颜色配置
    @ColorRes val defaultBgColorResId: Int? = null,
    @ColorRes val defaultBorderColorResId: Int? = null,
    @DimenRes val defaultBorderWidthResId: Int? = null,
    @ColorRes val defaultMainTextColorResId: Int,

    // 4. 按压状态颜色配置
    @ColorRes val pressedBgColorResId: Int? = null,
    @ColorRes val pressedBorderColorResId: Int? = null,
    @DimenRes val pressedBorderWidthResId: Int? = null,
    @ColorRes val pressedMainTextColorResId: Int,

    // 5. 禁用状态颜色配置
    @ColorRes val disabledBgColorResId: Int? = null,
    @ColorRes val disabledBorderColorResId: Int? = null,
    @DimenRes val disabledBorderWidthResId: Int? = null,
    @ColorRes val disabledMainTextColorResId: Int,

    // 6. 特殊配置
    val loadingSupported: Boolean, // 是否支持loading状态
    val underline: Boolean = false, // 是否需要下划线
    val hasBackground: Boolean = true, // 是否有背景
    val hasBorder: Boolean = false // 是否有边框
)
