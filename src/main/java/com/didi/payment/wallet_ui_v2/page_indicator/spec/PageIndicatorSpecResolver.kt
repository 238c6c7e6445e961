/*
 * Turns a PageIndicatorToken into concrete drawing values in two steps. getSpec picks a
 * PageIndicatorSpec of resource IDs, and resolve reads those IDs through the Context's Resources
 * into a PageIndicatorResolvedSpec of pixels and colors. Callers pass the result of getSpec to
 * resolve. The object keeps no state between calls.
 */
package com.didi.payment.wallet_ui_v2.page_indicator.spec

import android.content.Context
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.page_indicator.api.PageIndicatorMode
import com.didi.payment.wallet_ui_v2.page_indicator.api.PageIndicatorToken

/**
 * Declared at file level rather than inside the object, so it is a package-level constant.
 */
const val TAG = "PageIndicatorSpecResolver"

object PageIndicatorSpecResolver {

    /**
     * 获取 PageIndicator 的规格
     */
    fun getSpec(context: Context, token: PageIndicatorToken): PageIndicatorSpec {
        // This when has no else branch, so it must name every token; adding a token means adding
        // its branch here.
        return when (token) {
            PageIndicatorToken.PAGE_STANDARD -> createPageSpec(context)
            PageIndicatorToken.SLIDE_STANDARD -> createSlideSpec(context)
        }
    }

    /**
     * 解析规格为像素值和颜色值
     *
     * @param context Context
     * @param spec PageIndicatorSpec
     * @return PageIndicatorResolvedSpec 解析后的规格
     */
    fun resolve(
        context: Context,
        spec: PageIndicatorSpec
    ): PageIndicatorResolvedSpec {
        // Sizes and colors come from this Context's resources, so they follow its current
        // configuration, such as screen density.
        val resources = context.resources

        // getDimensionPixelSize rounds each dimension to a whole pixel and keeps any nonzero size
        // at least one pixel, so 0.4px becomes 1, not 0. A missing ID throws
        // Resources.NotFoundException. getColor gets a null theme, so no theme is applied when the
        // colors are read.
        val resolvedSpec = PageIndicatorResolvedSpec(
            mode = spec.mode,
            dotWidthPx = resources.getDimensionPixelSize(spec.dotWidthResId),
            dotHeightPx = resources.getDimensionPixelSize(spec.dotHeightResId),
            dotGapPx = resources.getDimensionPixelSize(spec.dotGapResId),
            dotRadiusPx = resources.getDimensionPixelSize(spec.dotRadiusResId),
            slideMinWidthPx = resources.getDimensionPixelSize(spec.slideMinWidthResId),
            slideIndicatorWidthPx = resources.getDimensionPixelSize(spec.slideIndicatorWidthResId),
            slideIndicatorHeightPx = resources.getDimensionPixelSize(spec.slideIndicatorHeightResId),
            slideRadiusPx = resources.getDimensionPixelSize(spec.slideRadiusResId),
            colorUnselected = resources.getColor(spec.colorUnselectedResId, null),
            colorSelected = resources.getColor(spec.colorSelectedResId, null)
        )

        return resolvedSpec
    }

    /**
     * Builds the PAGE-mode spec. It also fills the slide fields, with the same IDs that
     * createSlideSpec uses.
     */
    fun createPageSpec(context: Context): PageIndicatorSpec {
        return PageIndicatorSpec(
            mode = PageIndicatorMode.PAGE,
            dotWidthResId = R.dimen.pay99_dimen_page_indicator_dot_width,
            dotHeightResId = R.dimen.pay99_dimen_page_indicator_dot_height,
            dotGapResId = R.dimen.pay99_dimen_page_indicator_dot_gap,
            dotRadiusResId = R.dimen.pay99_dimen_page_indicator_dot_radius,
            slideMinWidthResId = R.dimen.pay99_dimen_page_indicator_slide_min_width,
            slideIndicatorWidthResId = R.dimen.pay99_dimen_page_indicator_slide_indicator_width,
            slideIndicatorHeightResId = R.dimen.pay99_dimen_page_indicator_slide_indicator_height,
            slideRadiusResId = R.dimen.pay99_dimen_page_indicator_slide_radius,
            colorUnselectedResId = R.color.pay99_color_grey_03,
            colorSelectedResId = R.color.pay99_color_grey_06
        )
    }

    /**
     * Uses the same resource IDs as createPageSpec and differs only in mode, so both tokens
     * resolve to identical sizes and colors.
     */
    fun createSlideSpec(context: Context): PageIndicatorSpec {
        return PageIndicatorSpec(
            mode = PageIndicatorMode.SLIDE,
            dotWidthResId = R.dimen.pay99_dimen_page_indicator_dot_width,
            dotHeightResId = R.dimen.pay99_dimen_page_indicator_dot_height,
            dotGapResId = R.dimen.pay99_dimen_page_indicator_dot_gap,
            dotRadiusResId = R.dimen.pay99_dimen_page_indicator_dot_radius,
            slideMinWidthResId = R.dimen.pay99_dimen_page_indicator_slide_min_width,
            slideIndicatorWidthResId = R.dimen.pay99_dimen_page_indicator_slide_indicator_width,
            slideIndicatorHeightResId = R.dimen.pay99_dimen_page_indicator_slide_indicator_height,
            slideRadiusResId = R.dimen.pay99_dimen_page_indicator_slide_radius,
            colorUnselectedResId = R.color.pay99_color_grey_03,
            colorSelectedResId = R.color.pay99_color_grey_06
        )
    }
}
