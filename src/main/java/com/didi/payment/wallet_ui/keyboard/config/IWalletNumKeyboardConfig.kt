package com.didi.payment.wallet_ui.keyboard.config

import android.graphics.Color
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui.UiUtils

/**
 * Defaults for the numeric keyboard's OK key; implementers override only what differs.
 */
interface IWalletNumKeyboardConfig {
    val okTextSize: Float get() = UiUtils.floatSize(36)
    @get:ColorInt
    val okBtnTextColor: Int get() = Color.WHITE

    /**
     * The *Empty values apply to the OK key while the input is empty.
     */
    @get:ColorInt
    val okTextColorEmpty: Int get() = Color.parseColor("#D9DBDD")

    @get:ColorInt
    val okTextBg: Int get() = UiUtils.themeBgColor

    @get:ColorInt
    val okTextBgEmpty: Int get() = Color.parseColor("#F1F2F4")
}
