/*
 * Default styling hooks for a top navigation bar and its title, each with a body so an implementer
 * overrides only what it needs. createTitleView makes a transparent WalletText. configTitleView
 * gives it LinearLayout params that take the leftover row width and sets the font by level.
 * configTitleViewMargin then adjusts the start margin on those params. LEVEL_FIRST gets the taller
 * bar and a larger, extra-bold title, and every other level gets the compact bar with a bold
 * title.
 */
package com.didi.payment.wallet_ui.config

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout

import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletNavigationLevel
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.WalletTopNavigationBar
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.text.WalletText

interface IWalletNavigationConfig : INavigationSizeContentConfig {

    /**
     * LEVEL_FIRST gives 74dp and any other level gives 44dp, both converted to whole pixels.
     */
    fun getNavHeight(navLevel: Int): Int {
        return if (navLevel == WalletNavigationLevel.LEVEL_FIRST) dp2pxInt(74f) else dp2pxInt(
            44f
        )
    }

    /**
     * Adds 5dp to the bar's current right padding instead of setting a fixed value, so each extra
     * call widens it again.
     */
    fun configPadding(navigationBar: WalletTopNavigationBar) {
        navigationBar.setPadding(
            navigationBar.paddingLeft,
            navigationBar.paddingTop,
            navigationBar.paddingRight + dp2pxInt(5f),
            navigationBar.paddingBottom
        )
    }

    fun configTitleView(titleView: WalletText, navLevel: Int) {
        // Zero width with weight 1 makes the title fill whatever width the row's other children
        // leave, and the single line is cut with an ellipsis.
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 1f
        titleView.layoutParams = layoutParams
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.setPadding(0, 0, dp2pxInt(10f), 0)
        titleView.setTextColor(UiUtils.getColor(R.color.go_color_content_primary))
        if (navLevel == WalletNavigationLevel.LEVEL_FIRST) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimen(R.dimen.go_font_size_60))
            titleView.setExtraBold()
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimen(R.dimen.go_font_size_36))
            titleView.setBold()
        }
    }

    /**
     * The start margin is 6dp beside a visible left image and 15dp otherwise. Nothing happens
     * unless the params are MarginLayoutParams, which configTitleView provides. The params are
     * reassigned only when the value changes.
     */
    fun configTitleViewMargin(leftImgVisible: Boolean, titleView: WalletText) {
        val marginStart = dp2pxInt(if (leftImgVisible) 6f else 15f)
        val params = titleView.layoutParams
        (params as? ViewGroup.MarginLayoutParams)?.apply {
            if (this.marginStart != marginStart) {
                this.marginStart = marginStart
                titleView.layoutParams = params
            }
        }
    }

    fun createTitleView(context: Context): WalletText {
        return WalletText(context).apply {
            background = ColorDrawable(Color.TRANSPARENT)
        }
    }

}
