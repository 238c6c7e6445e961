/*
 * Holds the visual tokens for a navigation header as one immutable value. Colours are stored
 * directly as ARGB integers. Every size is stored as a dimension resource id, which a consumer
 * must resolve against Resources to get pixels. The defaults give a white bar with a black icon
 * container, main text and link text, grey secondary text, the pay99 navigation dimensions and the
 * HOME variant.
 */
package com.didi.payment.wallet_ui_v2.navigation_header.spec

import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.navigation_header.api.NavigationHeaderVariant

/**
 * Hex colour literals such as 0xFFFFFFFF exceed Int range, so Kotlin reads them as Long, and toInt
 * keeps the low 32 bits (white becomes -1). Being a data class, a restyled header can come from
 * copy, overriding only the tokens that differ, while equality compares every field.
 */
data class NavigationHeaderTokenSpec(
    @ColorInt
    val backgroundColor: Int = 0xFFFFFFFF.toInt(),

    @ColorInt
    val iconContainerBackgroundColor: Int = 0xFF000000.toInt(),

    @ColorInt
    val mainTextColor: Int = 0xFF000000.toInt(),

    @ColorInt
    val subTextColor: Int = 0xFF888888.toInt(),

    @ColorInt
    val textLinkColor: Int = 0xFF000000.toInt(),

    @DimenRes
    val heightDimen: Int = R.dimen.pay99_dimen_nav_height,

    @DimenRes
    val paddingHorizontalDimen: Int = R.dimen.pay99_dimen_nav_padding_horizontal,

    @DimenRes
    val paddingVerticalDimen: Int = R.dimen.pay99_dimen_nav_padding_vertical,

    @DimenRes
    val gapDimen: Int = R.dimen.pay99_dimen_nav_gap,

    @DimenRes
    val iconSizeDimen: Int = R.dimen.pay99_dimen_nav_icon_size,

    @DimenRes
    val iconGapDimen: Int = R.dimen.pay99_dimen_nav_icon_gap,

    @DimenRes
    val mainTextSizeDimen: Int = R.dimen.pay99_dimen_nav_text_main,

    @DimenRes
    val mainTextLineHeightDimen: Int = R.dimen.pay99_dimen_nav_text_main_line_height,

    @DimenRes
    val subTextSizeDimen: Int = R.dimen.pay99_dimen_nav_text_sub,

    @DimenRes
    val subTextLineHeightDimen: Int = R.dimen.pay99_dimen_nav_text_sub_line_height,

    @DimenRes
    val textLinkSizeDimen: Int = R.dimen.pay99_dimen_nav_text_link,

    @DimenRes
    val textLinkLineHeightDimen: Int = R.dimen.pay99_dimen_nav_text_link_line_height,

    @DimenRes
    val contentGapDimen: Int = R.dimen.pay99_dimen_nav_content_gap,

    @DimenRes
    val avatarBorderWidthDimen: Int = R.dimen.pay99_dimen_nav_avatar_border_width,

    @LayoutRes
    val layoutResId: Int = 0,

    val variant: NavigationHeaderVariant = NavigationHeaderVariant.HOME
)
