/*
 * Supplies the numeric keyboard's confirm key style, white text on a fixed background color, as
 * the IWalletNumKeyboardConfig implementation.
 */
package com.didi.payment.diff_soda.ui

import android.graphics.Color

import androidx.annotation.ColorInt

import com.didi.drouter.annotation.Service
import com.didi.payment.wallet_ui.keyboard.config.IWalletNumKeyboardConfig

@Service(function = [IWalletNumKeyboardConfig::class])
class MxSodaWalletNumKeyboardConfig : IWalletNumKeyboardConfig{
    @ColorInt
    override fun getOkBtnTextColor(): Int {
        return 0xFFFFFFFF.toInt()
    }

    @ColorInt
    override fun getOkTextBg(): Int {
        // The hex string is parsed again on every call.
        return Color.parseColor("#FF8040")
    }
}
