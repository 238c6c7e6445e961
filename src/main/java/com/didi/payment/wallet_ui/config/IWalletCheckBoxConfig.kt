/*
 * Holds the default drawing metrics and colors for a checkbox with checked, unchecked and
 * part-checked states, each with an enabled and a disabled variant. Sizes come back already
 * converted from dp to pixels as floats, and colors as resolved color ints from resources, so
 * drawing code can use them directly. Overriding a single getter changes one aspect and keeps the
 * rest.
 */
package com.didi.payment.wallet_ui.config

import android.graphics.Color
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.dp2px

/**
 * BusinessContext: 定制 WalletCheckBox 中的样式
 */
interface IWalletCheckBoxConfig {

    /**
     * 获取尺寸
     * @return 尺寸
     */
    fun getSize(): Float {
        // This is the 20dp edge of the box; the mark sizes below sit inside it.
        return 20f.dp2px()
    }

    /**
     * 获取选中背景
     * @return 颜色值
     */
    @ColorInt
    fun getCheckedBg(): Int {
        return UiUtils.getColor(R.color.go_color_grey_1)
    }

    /**
     * 获取未选中背景
     * @return 颜色值
     */
    @ColorInt
    fun getUncheckedBg(): Int {
        return UiUtils.getColor(R.color.go_color_grey_6)
    }

    /**
     * 获取选中时的禁用背景
     * @return 颜色值
     */
    @ColorInt
    fun getCheckedDisableBg(): Int {
        return UiUtils.getColor(R.color.go_color_grey_4)
    }

    /**
     * 获取未选中时的禁用背景
     * @return 颜色值
     */
    @ColorInt
    fun getUncheckedDisableBg(): Int {
        return UiUtils.getColor(R.color.go_color_grey_5)
    }

    /**
     * 获取未选中样式的边框颜色
     * @return 颜色值
     */
    @ColorInt
    fun getUncheckedStrokeBg(): Int {
        return UiUtils.getColor(R.color.go_color_grey_3)
    }

    /**
     * 获取未选中样式的禁用边框颜色
     * @return 颜色值
     */
    @ColorInt
    fun getUncheckedDisableStrokeBg(): Int {
        return UiUtils.getColor(R.color.go_color_grey_4)
    }

    /**
     * 获取未选中样式边框的宽度
     * @return 宽度
     */
    fun getUncheckedStrokeWidth(): Float {
        return 1.5f.dp2px()
    }

    /**
     * 获取半选态背景
     * @return 颜色值
     */
    @ColorInt
    fun getPartCheckedBg(): Int {
        // The part-checked fills match the checked fills: grey 1 when enabled and grey 4 when
        // disabled.
        return UiUtils.getColor(R.color.go_color_grey_1)
    }

    /**
     * 获取半选态的禁用背景
     * @return 颜色值
     */
    @ColorInt
    fun getPartCheckedDisableBg(): Int {
        return UiUtils.getColor(R.color.go_color_grey_4)
    }

    /**
     * 获取半选态选中标记的宽度
     * @return 宽度
     */
    fun getPartCheckedWidth(): Float {
        return 8f.dp2px()
    }

    /**
     * 获取选中标记的宽度
     * @return 宽度
     */
    fun getCheckedPathWidth(): Float {
        // The check mark spans 8.5 by 6dp and is drawn as a white stroke 2.5dp wide.
        return 8.5f.dp2px()
    }

    /**
     * 获取选中标记的高度
     * @return 高度
     */
    fun getCheckedPathHeight(): Float {
        return 6f.dp2px()
    }

    /**
     * 获取选中样式中描边的颜色
     * @return 颜色
     */
    @ColorInt
    fun getCheckedPathStrokeColor(): Int {
        return Color.WHITE
    }

    /**
     * 获取选中标记描边宽度
     * @return 描边宽度
     */
    fun getCheckedPathStrokeWidth(): Float {
        return 2.5f.dp2px()
    }

    /**
     * 获取方框圆角半径
     * @return 圆角半径
     */
    fun getRectCorner(): Float {
        // A 6dp radius on a 20dp box leaves 8dp of each edge straight.
        return 6f.dp2px()
    }

}
