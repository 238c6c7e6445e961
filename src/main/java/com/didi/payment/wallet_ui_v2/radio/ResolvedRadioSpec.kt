package com.didi.payment.wallet_ui_v2.radio

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Token 解析后的视觉规范
 */
data class ResolvedRadioSpec(
    @ColorInt val backgroundColor: Int,
    @ColorInt val borderColor: Int,
    val borderWidth: Float,
    val cornerRadius: Float,
    val showCheckmark: Boolean,
    @DrawableRes val checkmarkRes: Int?
)
