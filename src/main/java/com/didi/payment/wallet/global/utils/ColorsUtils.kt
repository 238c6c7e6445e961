package com.didi.payment.wallet.global.utils

import android.graphics.Color

/**
 * Colours sent as strings ("#RRGGBB", "#AARRGGBB" or a colour name): a null, empty or unreadable
 * one gives the fallback colour.
 */
object ColorsUtils {

    @JvmStatic
    fun parseColor(color: String?): Int = parseColor(color, Color.BLACK)

    @JvmStatic
    fun parseColor(color: String?, defaultColor: String): Int = parseColor(color, parseColor(defaultColor))

    @JvmStatic
    fun parseColor(color: String?, defaultColor: Int): Int {
        if (color.isNullOrEmpty()) return defaultColor
        return try {
            Color.parseColor(color.trim())
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }
}
