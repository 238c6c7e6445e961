package com.didi.onefloat.globalcsvoipfloat.utils

import android.content.Context

import kotlin.math.roundToInt

class DisplayUtils {
    companion object {
        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int {
            val metrics = context.resources.displayMetrics
            // Scales by the display density; density 2.0 turns 10 dp into 20 px.
            val px = dp * metrics.density
            return px.roundToInt()
        }
    }
}
