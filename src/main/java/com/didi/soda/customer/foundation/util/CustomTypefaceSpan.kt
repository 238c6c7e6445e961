/*
 * Draws the text it covers in the given typeface (an icon font or a weight).
 */
package com.didi.soda.customer.foundation.util

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) = apply(paint)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: TextPaint) {
        if (typeface != null) {
            paint.typeface = typeface
        }
    }
}
