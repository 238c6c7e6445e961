/*
 * Default colours and sizes for a radio control. It covers outer and inner colours for the checked
 * and unchecked states, each with a disabled variant, plus dimensions for a separate
 * protocol-checked style. Colours are looked up through UiUtils on every call, and sizes are dp
 * values converted to float pixels.
 */
package com.didi.payment.wallet_ui.config

import android.graphics.Color

import androidx.annotation.ColorInt

import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.dp2px
import com.didi.payment.wallet_ui.base.R

interface IWalletRadioConfig {

    @ColorInt
    fun getUncheckedOutColor(): Int {
        return UiUtils.getColor(R.color.go_color_grey_3)
    }

    @ColorInt
    fun getUncheckedInnerColor(): Int {
        return Color.WHITE
    }

    @ColorInt
    fun getCheckedOutColor(): Int {
        return UiUtils.getColor(R.color.go_color_grey_1)
    }

    @ColorInt
    fun getCheckedInnerColor(): Int {
        return Color.WHITE
    }

    @ColorInt
    fun getUncheckedOutDisableColor(): Int {
        return UiUtils.getColor(R.color.go_color_grey_4)
    }

    @ColorInt
    fun getUncheckedInnerDisableColor(): Int {
        return UiUtils.getColor(R.color.go_color_grey_5)
    }

    @ColorInt
    fun getCheckedOutDisableColor(): Int {
        return UiUtils.getColor(R.color.go_color_grey_4)
    }

    @ColorInt
    fun getCheckedInnerDisableColor(): Int {
        return Color.WHITE
    }

    /**
     * The overall size is 20dp. The unchecked inner size of 17dp is close to it, while the checked
     * inner size is only 8dp.
     */
    fun getSize(): Float {
        return dp2px(20f)
    }

    fun getCheckedInnerSize(): Float {
        return dp2px(8f)
    }

    fun getUncheckedInnerSize(): Float {
        return dp2px(17f)
    }

    @ColorInt
    fun getProtocolCheckedInnerColor(): Int {
        return Color.WHITE
    }

    @ColorInt
    fun getProtocolCheckedOutColor(): Int {
        return UiUtils.getColor(R.color.go_color_grey_1)
    }

    /**
     * Path width, height and stroke width for the protocol-checked state: 8.5dp by 6dp, drawn with
     * a 2.5dp stroke.
     */
    fun getProtocolCheckedPathWidth(): Float {
        return dp2px(8.5f)
    }

    fun getProtocolCheckedPathHeight(): Float {
        return dp2px(6f)
    }

    fun getProtocolCheckedPathStrokeWidth(): Float {
        return dp2px(2.5f)
    }

}
