/*
 * Supplies the default styling for wallet buttons and is registered through the @Service
 * annotation as the IWalletButtonConfig implementation. Callers pass a button type to get corner
 * radius, height and text layout, and a button level to get text colors and background drawables
 * for the enabled, disabled and pressed states. The companion object computes every color once.
 * The pressed colors are derived by laying the translucent pressed foreground over the enabled
 * colors, so changing an enabled color also means changing the matching pressed expression.
 */
package com.didi.payment.diff_soda.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

import com.didi.drouter.annotation.Service
import com.didi.payment.wallet_ui.WalletButtonLevel
import com.didi.payment.wallet_ui.WalletButtonType
import com.didi.payment.wallet_ui.dp2px
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.config.IWalletButtonConfig
import com.didi.payment.wallet_ui.text.WalletText

/**
 * @Description 墨西哥钱包 Button 默认参数配置
 */
@Service(function = [(IWalletButtonConfig::class)])
class MxSodaWalletButtonConfig : IWalletButtonConfig {

    /**
     * Values are computed once when the companion is first used and shared by all buttons; the
     * first-level arrays hold the start and end colors of a left-to-right gradient.
     */
    companion object {
        //第一类Button颜色
        val firstEnableBgColors = intArrayOf(Color.parseColor("#FF8F40"), Color.parseColor("#FF7040"))

        //第二类Button颜色
        @ColorInt
        val secondEnableBgColor = Color.parseColor("#F3F4F5")

        //不可点击情况下颜色，用于通用
        @ColorInt
        val unableTextColor = Color.parseColor("#D4D7D9")

        /**
         * Same value as secondEnableBgColor, so a disabled button shows the same background as an
         * enabled second-level one.
         */
        @ColorInt
        val unableBgColor = Color.parseColor("#F3F4F5")

        //按压前景色，第一类和第二类按压颜色只是前景色不同
        @ColorInt
        val pressedForeBgColorInt = Color.parseColor("#1A000000")

        //第一类Button按压情况下的字体颜色
        @ColorInt
        val firstPressedTextColorInt = ColorUtils.compositeColors(pressedForeBgColorInt, Color.WHITE)

        //第二类Button按压情况下的字体颜色
        @ColorInt
        val secondPressedTextColorInt = ColorUtils.compositeColors(pressedForeBgColorInt, Color.BLACK)

        //第一类Button按压情况下的背景色
        val firstPressedBgColors = intArrayOf(
            ColorUtils.compositeColors(pressedForeBgColorInt, Color.parseColor("#FF8F40")),
            ColorUtils.compositeColors(pressedForeBgColorInt, Color.parseColor("#FF7040"))
        )

        //第二类Button按压情况下的背景色
        @ColorInt
        val secondPressedBgColor = Color.parseColor("#E9EAEB")
    }

    /**
     * Corner radius in pixels, converted by dp2px: 16dp for large and big buttons, 20dp for mid,
     * and 15dp for small or any unknown type.
     */
    override fun getCorner(btnType: Int): Float {
        return when (btnType) {
            WalletButtonType.TYPE_LARGE, WalletButtonType.TYPE_BIG -> dp2px(16F)
            WalletButtonType.TYPE_MID -> dp2px(20F)
            else -> dp2px(15F)
        }
    }

    /**
     * First-level buttons get opaque white text; every other level value falls through to opaque
     * black.
     */
    override fun getEnableTextColor(btnLevel: Int): Int {
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST) 0xFFFFFFFF.toInt() else 0xFF000000.toInt()
    }

    override fun getDisableTextColor(btnLevel: Int): Int {
        return unableTextColor
    }

    /**
     * For the first level, about 10% black over white gives roughly #E5E5E5. For other levels,
     * compositing over black leaves pure black, the same as the enabled text.
     */
    override fun getPressedTextColor(btnLevel: Int): Int {
        return if (btnLevel == WalletButtonLevel.LEVEL_FIRST) firstPressedTextColorInt else secondPressedTextColorInt
    }

    @Deprecated("使用新样式后删除该实现")
    override fun getMeasureHeightSpec(btnType: Int, heightSpec: Int): Int {
        // 按钮类型决定固定高度，其余类型沿用传入的高度
        return when (btnType) {
            // EXACTLY pins the height no matter what the parent offers; for example, a large
            // button is always 52dp tall.
            WalletButtonType.TYPE_LARGE, WalletButtonType.TYPE_BIG -> {
                View.MeasureSpec.makeMeasureSpec(52F.dp2pxInt(), View.MeasureSpec.EXACTLY)
            }
            WalletButtonType.TYPE_MID -> {
                View.MeasureSpec.makeMeasureSpec(40F.dp2pxInt(), View.MeasureSpec.EXACTLY)
            }
            WalletButtonType.TYPE_SMALL -> {
                View.MeasureSpec.makeMeasureSpec(30F.dp2pxInt(), View.MeasureSpec.EXACTLY)
            }
            else -> heightSpec
        }
    }

    /**
     * Applies shared text settings first and then size and padding per type; unknown types keep
     * their existing size and padding.
     */
    @Deprecated("使用新样式后删除该实现")
    override fun configButton(btn: WalletText, btnType: Int) {
        btn.setBold()
        btn.setSingleLine()
        btn.setEllipsize(TextUtils.TruncateAt.END)
        btn.setGravity(Gravity.CENTER)
        btn.setIncludeFontPadding(false)
        when (btnType) {
            // Vertical padding is zero, so the measured height comes from getMeasureHeightSpec;
            // only the sides get padding.
            WalletButtonType.TYPE_MID -> {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                val leftAndRightPadding = 20F.dp2pxInt()
                btn.setPadding(leftAndRightPadding, 0, leftAndRightPadding, 0)
            }
            WalletButtonType.TYPE_LARGE, WalletButtonType.TYPE_BIG -> {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                val leftAndRightPadding = 20F.dp2pxInt()
                btn.setPadding(leftAndRightPadding, 0, leftAndRightPadding, 0)
            }
            WalletButtonType.TYPE_SMALL -> {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
                val leftAndRightPadding = 16F.dp2pxInt()
                btn.setPadding(leftAndRightPadding, 0, leftAndRightPadding, 0)
            }
        }
    }

    /**
     * A new drawable is built on each call, so no instance is shared between buttons; only the
     * first level gets a gradient.
     */
    override fun getEnableBg(parent: View, btnLevel: Int): GradientDrawable {
        return GradientDrawable().apply {
            if (btnLevel == WalletButtonLevel.LEVEL_FIRST) {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                colors = firstEnableBgColors
            } else {
                setColor(secondEnableBgColor)
            }
        }
    }

    /**
     * Returns the same solid color for every level.
     */
    override fun getDisableBg(parent: View, btnLevel: Int): ColorDrawable {
        return ColorDrawable(unableBgColor)
    }

    /**
     * Mirrors getEnableBg with darkened colors; for example, #FF8F40 under the 10% black layer
     * becomes about #E58139.
     */
    override fun getPressedBg(parent: View, btnLevel: Int): GradientDrawable {
        return GradientDrawable().apply {
            if (btnLevel == WalletButtonLevel.LEVEL_FIRST) {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                colors = firstPressedBgColors
            } else {
                setColor(secondPressedBgColor)
            }
        }
    }

}
