/*
 * Holds one view's resolved design values: @Px fields are whole pixels and @ColorInt fields are
 * packed ARGB colours, fixed for the view's lifetime.
 */
package com.didi.payment.wallet_ui_v2.empty_state.spec

import androidx.annotation.ColorInt
import androidx.annotation.Px

data class EmptyStateResolvedSpec(
    @Px val gapVerticalPx: Int,
    @Px val gapTitlePx: Int,
    @Px val gapToButtonPx: Int,
    @Px val illustrationSizePx: Int,
    @Px val cornerRadiusPx: Int,
    @Px val mainTitleTextSizePx: Int,
    @Px val subTitleTextSizePx: Int,
    @ColorInt val mainTitleTextColor: Int,
    @ColorInt val subTitleTextColor: Int,
    @ColorInt val illustrationBackgroundColor: Int,
    @ColorInt val illustrationBorderColor: Int,
)
