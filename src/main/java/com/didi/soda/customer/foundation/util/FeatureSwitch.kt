/*
 * Colour helpers of the tag views: a colour with another opacity, and a server's colour text
 * ("#RRGGBB", "#AARRGGBB") as a colour (-1 when it is none).
 */
package com.didi.soda.customer.foundation.util

import android.graphics.Color

object FeatureSwitch {

    /** color with its alpha set to alpha (0 transparent .. 1 opaque). */
    @JvmStatic
    fun applyAlpha(alpha: Float, color: Int): Int =
            Color.argb((alpha.coerceIn(0f, 1f) * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))

    @JvmStatic
    fun parseColor(color: String?): Int =
            if (color.isNullOrEmpty()) -1 else try { Color.parseColor(color) } catch (e: IllegalArgumentException) { -1 }
}
