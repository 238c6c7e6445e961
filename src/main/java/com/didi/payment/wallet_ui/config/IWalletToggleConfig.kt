/*
 * Default toggle geometry and colours: 40 by 24 dp converted to pixels, grey track colours for
 * open and closed, and a white knob in both states.
 */
package com.didi.payment.wallet_ui.config

import android.graphics.Color
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.dp2px
import com.didi.payment.wallet_ui.base.R

/**
 * Each value is a getter recomputed on every read, so an implementer can override any single value
 * and keep the rest.
 */
interface IWalletToggleConfig {
    val width: Float get() = dp2px(40f)

    val height: Float get() = dp2px(24f)

    val openBg: Int @ColorInt get() = UiUtils.getColor(R.color.go_color_grey_1)

    val closeBg: Int @ColorInt get() = UiUtils.getColor(R.color.go_color_grey_4)

    val btnOpenBg: Int @ColorInt get() = Color.WHITE

    val btnCloseBg: Int @ColorInt get() = Color.WHITE
}
