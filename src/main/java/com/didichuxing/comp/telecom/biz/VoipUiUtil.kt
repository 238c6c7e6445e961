/*
 * Converts dp values to whole pixels using a context's display metrics.
 */
package com.didichuxing.comp.telecom.biz

import android.content.Context
import android.util.TypedValue

object VoipUiUtil {

    fun dp2px(context: Context, dpValue : Float): Int {
        return try {
            val resources = context.resources
            val metrics = resources.displayMetrics
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics).toInt()
        } catch (e: Exception) {
            // On failure, returns the dp value truncated, as if the density were 1.
            dpValue.toInt()
        }
    }
}
