package com.didi.global.fintech.cashier.lib.ui.kts

import android.view.View
import android.widget.TextView

/**
 * Sets a click listener that ignores clicks repeated within [interval] milliseconds.
 */
fun View.click(interval: Long = 500L, block: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener { v ->
        val now = System.currentTimeMillis()
        if (now - lastClick >= interval) {
            lastClick = now
            block(v)
        }
    }
}

/**
 * Shows the text, or hides the view when it is null or blank.
 */
fun TextView.content(content: CharSequence?) {
    if (content.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        text = content
        visibility = View.VISIBLE
    }
}
