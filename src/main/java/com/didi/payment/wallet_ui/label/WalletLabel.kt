/*
 * Extension helpers that style views as tips and labels by giving them a rounded GradientDrawable
 * background, and for WalletText also bold colored text and count content capped in length. Each
 * helper returns early on a null receiver and replaces any existing background.
 */
package com.didi.payment.wallet_ui.label

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.dp2px
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.text.WalletText

fun View?.setCustomTipBg(
    corner: Float = 8f.dp2px(),
    @ColorInt bgColor: Int = UiUtils.getColor(R.color.go_color_orange_6)
) {
    this ?: return
    // 背景设置
    val radius = corner
    val bg = GradientDrawable()
    bg.cornerRadius = radius
    bg.setColor(bgColor)
    background = bg
}

fun View?.setLabelBg(
    @ColorInt bgColor: Int,
    small: Float = 3f.dp2px(),
    big: Float = 9f.dp2px(),
) {
    this ?: return
    val bg = GradientDrawable()
    // Radii go as x,y pairs for top-left, top-right, bottom-right and bottom-left, so the top-left
    // and bottom-right corners get small and the other two get big.
    bg.cornerRadii = floatArrayOf(small, small, big, big, small, small, big, big)
    bg.setColor(bgColor)
    background = bg
}

fun WalletText?.toNumTip(
    content: CharSequence? = null,
    @ColorInt textColor: Int = Color.WHITE,
    textSize: Float = 10f.dp2px(),
    @ColorInt bgColor: Int = UiUtils.getColor(R.color.go_color_orange_6),
    lrPadding: Int = 6f.dp2pxInt(),
    tbPadding: Int = 2f.dp2pxInt(),
    corner: Float = 8f.dp2px(),
    maxNumLength: Int = 2,
    overMaxNumContent: CharSequence? = "99+"
) {
    this ?: return
    // 文字设置
    setBold()
    setTextColor(textColor)
    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    setPadding(lrPadding, tbPadding, lrPadding, tbPadding)
    // 背景设置
    val radius = corner
    val bg = GradientDrawable()
    bg.cornerRadius = radius
    bg.setColor(bgColor)
    background = bg

    // With no content, the view's current text is kept unless it is longer than maxNumLength; with
    // the default 2, "123" becomes "99+" while "12" stays.
    if (content.isNullOrEmpty()) {
        if ((text?.length ?: 0) > maxNumLength) {
            setText(overMaxNumContent)
        }
    } else {
        setText(if (content.length > maxNumLength) overMaxNumContent else content)
    }
    if (text.length == 1) {
        requestLayout()
    }
}

fun View?.toPointTip(
    size: Int = 10f.dp2pxInt(),
    radius: Float = 5f.dp2px(),
    @ColorInt bgColor: Int = UiUtils.getColor(R.color.go_color_orange_6),
) {
    this ?: return
    // 大小设置
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(size, size)).apply {
        height = size
        width = size
    }
    val bg = GradientDrawable()
    bg.cornerRadius = radius
    bg.setColor(bgColor)
    background = bg
}
