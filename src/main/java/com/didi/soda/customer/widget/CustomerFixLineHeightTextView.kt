/*
 * A text view whose lines all have the font's own line height, whatever glyphs a text holds, so
 * that cards with one- and two-line names line up.
 */
package com.didi.soda.customer.widget

import android.content.Context
import android.util.AttributeSet
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView

open class CustomerFixLineHeightTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomerAppCompatTextView(context, attrs, defStyleAttr) {

    init {
        includeFontPadding = false
        lineHeight = paint.getFontMetricsInt(null)
    }

    fun setCustomText(text: CharSequence?) {
        setText(text ?: "")
    }
}
