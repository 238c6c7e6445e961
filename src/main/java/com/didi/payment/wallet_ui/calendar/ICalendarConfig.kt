package com.didi.payment.wallet_ui.calendar

import android.graphics.Color
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui.UiUtils

/**
 * Every method has a default, so an implementer overrides only the colors it changes.
 */
interface ICalendarConfig {

    /**
     * 字体颜色
     * Color of font
     */

    /**
     *可选日
     * Selectable date
     */
    @ColorInt
    fun getDayEnableTextColor(): Int {
        return Color.BLACK
    }

    /**
     * 选中的日期
     * Selected date
     */
    @ColorInt
    fun getDaySelectedTextColor(): Int {
        return Color.WHITE
    }

    /**
     *不可选日
     * Unselectable date
     */
    @ColorInt
    fun getDayDisabledTextColor(): Int {
        // The string is #AARRGGBB, and FF alpha makes the color fully opaque.
        return Color.parseColor("#FFD4D7D9")
    }

    /**
     *当前日期
     * Current date
     */
    @ColorInt
    fun getDayCurTextColor(): Int {
        return UiUtils.getFintechBgColor()
    }


    /**
     * 背景颜色
     * Color of background
     */

    /**
     *当前日期
     * Current date
     */
    @ColorInt
    fun getDayCurBgColor(): Int {
        return UiUtils.getFintechBgColor()
    }

    /**
     *选中的日期
     * Selected date
     */
    @ColorInt
    fun getDaySelectedBackgroundColor(): Int {
        return UiUtils.getFintechBgColor()
    }


}
