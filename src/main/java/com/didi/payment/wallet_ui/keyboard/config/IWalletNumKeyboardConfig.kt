/*
 * Supplies the default size and colors for a numeric keyboard's OK button, plus a second text and
 * background color pair used by the Empty variants; implementers override only what differs.
 */
package com.didi.payment.wallet_ui.keyboard.config

import android.graphics.Color
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui.UiUtils

interface IWalletNumKeyboardConfig {
    fun getOkTextSize(): Float = UiUtils.floatSize(36)
    @ColorInt
    fun getOkBtnTextColor(): Int = Color.WHITE

    @ColorInt
    fun getOkTextColorEmpty(): Int = Color.parseColor("#D9DBDD")

    @ColorInt
    fun getOkTextBg(): Int = UiUtils.themeBgColor

    @ColorInt
    fun getOkTextBgEmpty(): Int = Color.parseColor("#F1F2F4")
}
