/*
 * Supplies resource-based wallet button colors and is registered as the AppWalletButtonConfig
 * implementation. The first level and every other level each get an enabled color and a pressed
 * color from resources. Disabled buttons share one text color and one background for all levels.
 * All colors are solid ColorDrawables rather than gradients.
 */
package com.didi.payment.diff_soda.ui

import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.annotation.ColorInt

import com.didi.drouter.annotation.Service
import com.didi.payment.app.AppWalletButtonConfig
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletButtonLevel
import com.didi.payment.wallet_ui.base.R

@Service(function = [AppWalletButtonConfig::class])
class SodaButtonConfig :  AppWalletButtonConfig {

    /**
     * Colors are read through UiUtils.getColor once, when the companion is first used, and are
     * then reused for every button.
     */
    companion object{
        //第一类Button的ui
        @ColorInt
        val firstEnableBgColor = UiUtils.getColor(R.color.go_color_orange_6)

        //第二类Button的ui
        @ColorInt
        val secondEnableBgColor = UiUtils.getColor(R.color.go_color_grey_5)

        //第一类Button的字体ui
        @ColorInt
        val firstEnableTextColor = UiUtils.getColor(R.color.go_color_grey_6)

        //第二类Button的字体ui
        @ColorInt
        val secondEnableTextColor = UiUtils.getColor(R.color.go_color_content_primary)

        //不可点击情况下颜色，用于通用
        @ColorInt
        val unableTextColor = UiUtils.getColor(R.color.go_color_grey_4)

        //不可点击情况的背景颜色，用于通用
        @ColorInt
        val unableBgColor = secondEnableBgColor

        //第一类Button按压情况下的背景色
        @ColorInt
        val firstPressedBgColor = UiUtils.getColor(R.color.go_color_orange_7)

        //第二类Button按压情况下的背景色
        @ColorInt
        val secondPressedBgColor = UiUtils.getColor(R.color.go_color_grey_4)
    }

    override fun getEnableTextColor(btnLevel: Int): Int {
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST) firstEnableTextColor else secondEnableTextColor
    }

    override fun getDisableTextColor(btnLevel: Int): Int {
        return unableTextColor
    }

    /**
     * Returns the enabled text colors unchanged, so only the background shows the pressed state.
     */
    override fun getPressedTextColor(btnLevel: Int): Int {
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST) firstEnableTextColor else secondEnableTextColor
    }

    /**
     * Any level other than LEVEL_FIRST gets the second-level color.
     */
    override fun getEnableBg(parent: View, @WalletButtonLevel btnLevel: Int): ColorDrawable {
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST)
            ColorDrawable(firstEnableBgColor) else ColorDrawable(secondEnableBgColor)
    }

    /**
     * The disabled background is the second-level enabled color, so it only differs from an
     * enabled second-level button through its text color.
     */
    override fun getDisableBg(parent: View, @WalletButtonLevel btnLevel: Int): ColorDrawable {
        return ColorDrawable(unableBgColor)
    }

    /**
     * Each call builds a fresh ColorDrawable, so no button shares an instance with another.
     */
    override fun getPressedBg(parent: View, @WalletButtonLevel btnLevel: Int): ColorDrawable {
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST)
            ColorDrawable(firstPressedBgColor) else ColorDrawable(secondPressedBgColor)
    }
}
