/*
 * Colour helpers of the tag views: a colour with another opacity.
 */
package com.didi.soda.customer.foundation.util

import android.graphics.Color

object FeatureSwitch {

    /** color with its alpha set to alpha (0 transparent .. 1 opaque). */
    @JvmStatic
    fun applyAlpha(alpha: Float, color: Int): Int =
            Color.argb((alpha.coerceIn(0f, 1f) * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
}
