/*
 * A text view laid out as a paged grid cell's title (12sp, at most two lines, centred), to measure
 * how high a title makes its cell before the cell is inflated.
 */
package com.didi.soda.home.kingkong.pager_style

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

object TextMeasureHelper {

    @JvmStatic
    fun createTextView(context: Context): TextView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        maxLines = 2
        gravity = Gravity.CENTER
        includeFontPadding = true
        // A text view measures against its layout params, as a laid out cell's title would.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
