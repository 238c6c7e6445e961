package com.didi.payment.fintech

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.annotation.ColorInt
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletButtonLevel
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.config.IWalletButtonConfig

/**
 * The button style configuration file to apply a set of default style in Fintech
 */
interface FintechButtonConfig: IWalletButtonConfig {

    /**
     * Apply the button's text color according to the button level
     */
    override fun getEnableTextColor(btnLevel: Int): Int {
        // Only level 1 gets the first-level colours. Every other value, including 0 and negatives,
        // falls through to the second level.
        return when (btnLevel) {
            WalletButtonLevel.LEVEL_FIRST -> {
                firstEnableTextColor
            }
            else -> {
                secondEnableTextColor
            }
        }
    }

    /**
     * Apply the button's background color according to the button level
     */
    override fun getEnableBg(parent: View, btnLevel: Int): ColorDrawable {
        return when (btnLevel) {
            WalletButtonLevel.LEVEL_FIRST -> {
                ColorDrawable(firstEnableBgColor)
            }
            else -> {
                ColorDrawable(secondEnableBgColor)
            }
        }
    }

    /**
     * Apply the button's text color (unable)
     */
    override fun getDisableTextColor(btnLevel: Int): Int {
        // Disabled styling ignores btnLevel, so all levels look the same when disabled.
        return unableTextColor
    }

    /**
     * Apply the button's background color(unable) with gray color
     */
    override fun getDisableBg(parent:View, btnLevel: Int): ColorDrawable {
        // unableBgColor is the same value as secondEnableBgColor, so a disabled button shares the
        // enabled second-level background.
        return ColorDrawable(unableBgColor)
    }

    /**
     * Apply the button's text color(pressed), same as the enabled text color
     */
    override fun getPressedTextColor(btnLevel: Int): Int {
        // Pressed text matches the enabled text at every level, so only the background changes on
        // press.
        return when (btnLevel) {
            WalletButtonLevel.LEVEL_FIRST -> {
                firstEnableTextColor
            }
            else -> {
                secondEnableTextColor
            }
        }
    }

    /**
     * Apply the button's background color (pressed) according to the button level
     */
    override fun getPressedBg(parent: View, btnLevel: Int): ColorDrawable {
        return when (btnLevel){
            WalletButtonLevel.LEVEL_FIRST -> {
                ColorDrawable(firstPressedBgColor)
            }
            else -> {
                ColorDrawable(secondPressedBgColor)
            }
        }
    }

    /**
     * These colours are read once, when the companion is first initialised, and stay fixed after
     * that.
     */
    companion object {
        @ColorInt
        val firstEnableBgColor = UiUtils.getColor(R.color.go_color_blue_6)

        @ColorInt
        val secondEnableBgColor: Int = UiUtils.getColor(R.color.go_color_grey_5)

        @ColorInt
        val firstEnableTextColor: Int = UiUtils.getColor(R.color.go_color_grey_6)

        @ColorInt
        val secondEnableTextColor: Int = UiUtils.getColor(R.color.go_color_content_primary)

        @ColorInt
        val unableTextColor: Int = UiUtils.getColor(R.color.go_color_grey_4)

        @ColorInt
        val unableBgColor: Int = secondEnableBgColor

        @ColorInt
        val firstPressedBgColor: Int = UiUtils.getColor(R.color.go_color_blue_7)

        @ColorInt
        val secondPressedBgColor = UiUtils.getColor(R.color.go_color_grey_4)

        /**
         * A DRouter-registered implementation takes priority. Without one, an anonymous instance
         * with the defaults above is used. It is a var, so it can be reassigned at runtime.
         */
        var globalConfig:FintechButtonConfig =
            DRouter.build(FintechButtonConfig::class.java).service
                ?: object : FintechButtonConfig {}

    }

}
