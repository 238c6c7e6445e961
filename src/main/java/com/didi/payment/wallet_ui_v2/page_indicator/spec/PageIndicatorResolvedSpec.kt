/*
 * Holds a page indicator's final drawing values: sizes already in pixels, colors as packed ARGB
 * ints, and the mode. As a data class, two specs are equal when every field matches, and copy can
 * change a single value.
 */
package com.didi.payment.wallet_ui_v2.page_indicator.spec

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.didi.payment.wallet_ui_v2.page_indicator.api.PageIndicatorMode

data class PageIndicatorResolvedSpec(
    val mode: PageIndicatorMode,
    @Px val dotWidthPx: Int,
    @Px val dotHeightPx: Int,
    @Px val dotGapPx: Int,
    @Px val dotRadiusPx: Int,
    @Px val slideMinWidthPx: Int,
    @Px val slideIndicatorWidthPx: Int,
    @Px val slideIndicatorHeightPx: Int,
    @Px val slideRadiusPx: Int,
    @ColorInt val colorUnselected: Int,
    @ColorInt val colorSelected: Int
) {
    companion object {
        /**
         * Fallback spec in PAGE mode. Its sizes are raw pixel counts with no density scaling, and
         * its colors are parsed once, when the companion object is initialised.
         */
        val DEFAULT = PageIndicatorResolvedSpec(
            mode = PageIndicatorMode.PAGE,
            dotWidthPx = 10,
            dotHeightPx = 2,
            dotGapPx = 4,
            dotRadiusPx = 1,
            slideMinWidthPx = 24,
            slideIndicatorWidthPx = 8,
            slideIndicatorHeightPx = 2,
            slideRadiusPx = 1,
            colorUnselected = Color.parseColor("#D9D9DE"),
            colorSelected = Color.parseColor("#0C0C0D")
        )
    }
}
