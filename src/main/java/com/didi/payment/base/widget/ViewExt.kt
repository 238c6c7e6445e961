package com.didi.payment.base.widget

import android.view.View
import android.widget.TextView
import com.didi.payment.base.utils.TextHighlightUtil

/**
 * Sets a click action that ignores repeated taps (see [DoubleCheckOnClickListener]); a null
 * action removes the listener.
 */
fun View?.click(action: ((View) -> Unit)?) {
    val view = this ?: return
    if (action == null) {
        view.setOnClickListener(null)
        return
    }
    view.setOnClickListener(object : DoubleCheckOnClickListener() {
        override fun doClick(v: View) {
            action(v)
        }
    })
}

/** A click listener for [action] that ignores repeated taps, as [View.click] sets. */
fun wrapClickListener(action: (View) -> Unit): View.OnClickListener = object : DoubleCheckOnClickListener() {
    override fun doClick(v: View) {
        action(v)
    }
}

/** Same as [View.click], for one or more views at once. */
fun click(vararg views: View?, action: ((View) -> Unit)?) {
    views.forEach { it.click(action) }
}

/**
 * Shows [text] with each `{part}` drawn in [highlightColor] (bold when [bold]), braces removed.
 */
fun TextView?.setHighLightText(text: String?, highlightColor: Int, bold: Boolean) {
    val view = this ?: return
    view.text = TextHighlightUtil.highlight(text, highlightColor, bold) ?: ""
}

/**
 * Shows [text] in [normalColor] with each `{part}` drawn in [highlightColor], braces removed.
 */
fun TextView?.setHighLightText(text: String?, normalColor: Int, highlightColor: Int) {
    val view = this ?: return
    view.setTextColor(normalColor)
    view.text = TextHighlightUtil.highlight(text, highlightColor, false) ?: ""
}

@JvmName("setHighLightTextOf")
fun setHighLightText(textView: TextView?, text: String?, normalColor: Int, highlightColor: Int) {
    textView.setHighLightText(text, normalColor, highlightColor)
}
