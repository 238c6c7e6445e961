/*
 * Turns the empty state's dimension and colour resources into a spec, reading them afresh from the
 * given context on every call and keeping nothing between calls.
 */
package com.didi.payment.wallet_ui_v2.empty_state.spec

import android.content.Context
import android.content.res.Resources

import androidx.core.content.res.ResourcesCompat

import com.didi.payment.wallet_ui.base.R

/**
 * In-charge of mapping the empty state component's design tokens to px / color values.
 */
internal object EmptyStateSpecResolver {
    /**
     * getDimensionPixelSize rounds each dimension to whole pixels and keeps any non-zero value at
     * least 1 px, and a missing resource throws Resources.NotFoundException. Colours are read with
     * a null theme, so the context's theme plays no part in them.
     */
    fun resolve(context: Context): EmptyStateResolvedSpec {
        val resources: Resources = context.resources
        return EmptyStateResolvedSpec(
            gapVerticalPx = resources.getDimensionPixelSize(R.dimen.pay99_dimen_empty_state_gap_vertical),
            gapTitlePx = resources.getDimensionPixelSize(R.dimen.pay99_dimen_empty_state_gap_title),
            gapToButtonPx = resources.getDimensionPixelSize(R.dimen.pay99_dimen_empty_state_gap_to_button),
            illustrationSizePx = resources.getDimensionPixelSize(R.dimen.pay99_dimen_empty_state_illustration_size),
            cornerRadiusPx = resources.getDimensionPixelSize(R.dimen.pay99_dimen_empty_state_corner_radius),
            mainTitleTextSizePx = resources.getDimensionPixelSize(R.dimen.pay99_dimen_btn_text_link_md),
            subTitleTextSizePx = resources.getDimensionPixelSize(R.dimen.pay99_dimen_btn_text_link_sm),
            mainTitleTextColor = ResourcesCompat.getColor(resources, R.color.pay99_color_grey_06, null),
            subTitleTextColor = ResourcesCompat.getColor(resources, R.color.pay99_color_grey_05, null),
            illustrationBackgroundColor = ResourcesCompat.getColor(resources, R.color.pay99_color_grey_02, null),
            illustrationBorderColor = ResourcesCompat.getColor(resources, R.color.pay99_color_grey_05, null),
        )
    }
}
