package com.didi.onefloat.globalcsvoipfloat.utils

import android.content.Context
import android.util.DisplayMetrics

import kotlin.math.roundToInt

class DisplayUtils {
    companion object {
        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Int {
            val metrics = context.resources.displayMetrics
            // Scales by horizontal xdpi over 160; xdpi 320 turns 10 dp into 20 px.
            val px = dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)
            return px.roundToInt()
        }
    }
}
