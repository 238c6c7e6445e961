/*
 * Gives the default look of a wallet button, keyed by two integer codes. The type (1 to 4) sets
 * font weight, text size, a fixed height and the corner radius. The level (1 or any other value)
 * picks the background and text colors. All colors come from FintechButtonConfig, so the state
 * drawables and text colors follow whatever it returns. Each background getter builds a new
 * ColorDrawable per call. Height is forced through the measure-spec hook, while width is left to
 * the caller's spec.
 */
package com.didi.payment.wallet_ui.config

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorInt
import com.didi.payment.fintech.FintechButtonConfig
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletButtonLevel
import com.didi.payment.wallet_ui.WalletButtonType
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.text.WalletText

/**
 * BusinessContext: 按钮自定义接口
 */
interface IWalletButtonConfig {

    /**
     * 配置内边距
     * @param parent 按钮布局
     * @param btnType 按钮类型
     */
    fun configPadding(parent: View, @WalletButtonType btnType: Int) {
        val padding = 16f.dp2pxInt()
        parent.setPadding(padding, 0, padding, 0)
    }

    /**
     * 配置按钮类型
     * @param btn 按钮
     * @param btnType 按钮类型
     */
    fun configButton(btn: WalletText, @WalletButtonType btnType: Int) {
        // Type 1 is extra bold; every other type, known or not, is bold.
        when (btnType) {
            WalletButtonType.TYPE_LARGE -> btn.setExtraBold()
            else -> btn.setBold()
        }
        btn.setSingleLine()
        btn.ellipsize = TextUtils.TruncateAt.END
        btn.gravity = Gravity.CENTER
        // For a type outside 1 to 4 the method returns here, so weight, single line and centering
        // are still applied but the text size stays as it was.
        val textSize: Float = when (btnType) {
            WalletButtonType.TYPE_LARGE -> UiUtils.getDimen(R.dimen.go_font_size_48)
            WalletButtonType.TYPE_BIG -> UiUtils.getDimen(R.dimen.go_font_size_40)
            WalletButtonType.TYPE_MID -> UiUtils.getDimen(R.dimen.go_font_size_36)
            WalletButtonType.TYPE_SMALL -> UiUtils.getDimen(R.dimen.go_font_size_28)
            else -> return
        }
        // The dimension is already in pixels, so COMPLEX_UNIT_PX applies it without scaling.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    /**
     * 配置有效时的背景
     */
    fun getEnableBg(parent: View, @WalletButtonLevel btnLevel: Int): Drawable {
        // Level 1 uses the first color set; any other level uses the second.
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST) {
            val color = FintechButtonConfig.firstEnableBgColor
            ColorDrawable(color)
        } else {
            val color = FintechButtonConfig.secondEnableBgColor
            ColorDrawable(color)
        }
    }

    /**
     * 配置无效时的背景
     */
    fun getDisableBg(parent: View, @WalletButtonLevel btnLevel: Int): Drawable {
        // The disabled background ignores both the view and the level, so every level shares one
        // disabled color.
        val color = FintechButtonConfig.unableBgColor
        return ColorDrawable(color)
    }

    /**
     * 配置按压时的背景
     */
    fun getPressedBg(parent: View, @WalletButtonLevel btnLevel: Int): Drawable {
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST) {
            val color = FintechButtonConfig.firstPressedBgColor
            ColorDrawable(color)
        } else {
            val color = FintechButtonConfig.secondPressedBgColor
            ColorDrawable(color)
        }
    }

    /**
     * 配置有效时的字体颜色
     */
    @ColorInt
    fun getEnableTextColor(@WalletButtonLevel btnLevel: Int): Int {
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST) {
            FintechButtonConfig.firstEnableTextColor
        } else {
            FintechButtonConfig.secondEnableTextColor
        }
    }

    /**
     * 配置无效时的字体颜色
     */
    @ColorInt
    fun getDisableTextColor(@WalletButtonLevel btnLevel: Int): Int {
        return FintechButtonConfig.unableTextColor
    }

    /**
     * 配置按压时的字体颜色
     */
    @ColorInt
    fun getPressedTextColor(@WalletButtonLevel btnLevel: Int): Int {
        // Pressed text reuses the enabled text color of the same level.
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST) {
            FintechButtonConfig.firstEnableTextColor
        } else {
            FintechButtonConfig.secondEnableTextColor
        }
    }

    /**
     * 获取宽度的测量结果
     */
    fun getMeasureWidthSpec(@WalletButtonType btnType: Int, widthSpec: Int): Int {
        // Width passes through unchanged, so the incoming spec alone decides it.
        return widthSpec
    }

    /**
     * 获取高度的测量结果
     */
    fun getMeasureHeightSpec(@WalletButtonType btnType: Int, heightSpec: Int): Int {
        // For example, type 2 becomes an EXACTLY spec of 52dp whatever the parent offered, while
        // unknown types return the parent's spec and measure normally.
        val height: Int = when (btnType) {
            WalletButtonType.TYPE_LARGE -> 60f.dp2pxInt()
            WalletButtonType.TYPE_BIG -> 52f.dp2pxInt()
            WalletButtonType.TYPE_MID -> 44f.dp2pxInt()
            WalletButtonType.TYPE_SMALL -> 32f.dp2pxInt()
            else -> return heightSpec
        }
        return View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
    }

    /**
     * 获取按钮的圆角
     * @param btnType 按钮类型
     * @return 圆角半径
     */
    fun getCorner(@WalletButtonType btnType: Int): Float {
        // Types 2 and 3 share one radius; unknown types get 0, which gives square corners.
        return when (btnType) {
            WalletButtonType.TYPE_LARGE -> UiUtils.getDimen(R.dimen.go_radius_40)
            WalletButtonType.TYPE_BIG, WalletButtonType.TYPE_MID -> UiUtils.getDimen(R.dimen.go_radius_32)
            WalletButtonType.TYPE_SMALL -> UiUtils.getDimen(R.dimen.go_radius_24)
            else -> 0f
        }
    }

}
