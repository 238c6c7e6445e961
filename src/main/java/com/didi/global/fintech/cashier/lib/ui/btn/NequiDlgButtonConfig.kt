/*
 * Supplies wallet-button styling: corner radii, text colours and flat ColorDrawable backgrounds.
 * First-level buttons get orange backgrounds and every other level gets grey. All colours are
 * resolved once, when the config is constructed, through UiUtils.getColor. Pressed text matches
 * enabled text, so the pressed state changes only the background. Each background call builds a
 * new drawable from the stored colours.
 */
package com.didi.global.fintech.cashier.lib.ui.btn

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletButtonLevel
import com.didi.payment.wallet_ui.WalletButtonType
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.config.IWalletButtonConfig
import com.didi.payment.wallet_ui.dp2px

class NequiDlgButtonConfig : IWalletButtonConfig {

    @ColorInt
    val firstEnableBgColor = UiUtils.getColor(R.color.go_color_orange_6)

    @ColorInt
    val secondEnableBgColor = UiUtils.getColor(R.color.go_color_grey_5)

    @ColorInt
    val firstEnableTextColor = UiUtils.getColor(R.color.go_color_grey_6)

    @ColorInt
    val secondEnableTextColor = UiUtils.getColor(R.color.go_color_content_primary)

    @ColorInt
    val unableTextColor: Int = UiUtils.getColor(R.color.go_color_grey_4)

    /**
     * Disabled buttons share the second-level enabled background, so only the text colour tells
     * them apart.
     */
    @ColorInt
    val unableBgColor = secondEnableBgColor

    @ColorInt
    val firstPressedBgColor = UiUtils.getColor(R.color.go_color_orange_7)

    @ColorInt
    val secondPressedBgColor = UiUtils.getColor(R.color.go_color_grey_4)

    /**
     * Large and big types get 16dp, mid gets 20dp and any other type falls back to 15dp, each
     * converted to pixels with dp2px.
     */
    override fun getCorner(btnType: Int): Float {
        return when (btnType) {
            WalletButtonType.TYPE_LARGE, WalletButtonType.TYPE_BIG -> dp2px(16f)
            WalletButtonType.TYPE_MID -> dp2px(20f)
            else -> dp2px(15f)
        }
    }

    /**
     * The level is ignored, so every disabled button uses the same grey text.
     */
    override fun getDisableTextColor(btnLevel: Int): Int {
        return unableTextColor
    }

    override fun getEnableTextColor(btnLevel: Int): Int {
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST) firstEnableTextColor else secondEnableTextColor
    }

    /**
     * Returns the same colour as getEnableTextColor for every level.
     */
    override fun getPressedTextColor(btnLevel: Int): Int {
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST) firstEnableTextColor else secondEnableTextColor
    }

    override fun getDisableBg(parent: View, @WalletButtonLevel btnLevel: Int): ColorDrawable {
        return ColorDrawable(unableBgColor)
    }

    /**
     * Any level other than LEVEL_FIRST, including unknown values, takes the second-level colour.
     */
    override fun getEnableBg(parent: View, @WalletButtonLevel btnLevel: Int): ColorDrawable {
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST) ColorDrawable(firstEnableBgColor) else ColorDrawable(
            secondEnableBgColor
        )
    }

    /**
     * Pressed backgrounds are one shade away from the enabled ones: orange_7 against orange_6 for
     * first level, grey_4 against grey_5 for others.
     */
    override fun getPressedBg(parent: View, @WalletButtonLevel btnLevel: Int): ColorDrawable {
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST) ColorDrawable(firstPressedBgColor) else ColorDrawable(
            secondPressedBgColor
        )
    }
}
