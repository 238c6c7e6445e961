/*
 * Holds a button's final appearance values: pixel sizes, text sizes and font types, and one color
 * set for each of the default, pressed and disabled states. It also carries flags for loading
 * support, underline, background and border.
 */
package com.didi.payment.wallet_ui_v2.button.spec

import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui_v2.button.api.ButtonLayoutPolicy

/**
 * Each state's main text color has no default and must always be given. Background and border
 * colors default to null, border widths default to 0, and subTextSizePx defaults to null.
 */
data class ButtonResolvedSpec(
    val contentType: ButtonContentType,
    val widthPolicy: ButtonLayoutPolicy,

    val heightPx: Int,
    val minWidthPx: Int,
    val cornerRadiusPx: Int,
    val paddingHorizontalPx: Int,

    val mainTextSizePx: Int,
    val subTextSizePx: Int? = null,

    val mainTextFontType: Int,
    val subTextFontType: Int,

    @ColorInt val defaultBgColor: Int? = null,
    @ColorInt val defaultBorderColor: Int? = null,
    val defaultBorderWidthPx: Int = 0,
    @ColorInt val defaultMainTextColor: Int,

    @ColorInt val pressedBgColor: Int? = null,
    @ColorInt val pressedBorderColor: Int? = null,
    val pressedBorderWidthPx: Int = 0,
    @ColorInt val pressedMainTextColor: Int,

    @ColorInt val disabledBgColor: Int? = null,
    @ColorInt val disabledBorderColor: Int? = null,
    val disabledBorderWidthPx: Int = 0,
    @ColorInt val disabledMainTextColor: Int,

    val loadingSupported: Boolean,
    val underline: Boolean = false,
    val hasBackground: Boolean = true,
    val hasBorder: Boolean = false,
)
