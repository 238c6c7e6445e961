/*
 * Shows server texts that mark their highlighted parts in braces ("Pay {R$ 10} now", also with
 * double braces): the braces are dropped and each marked part is bold in the highlight colour.
 * A null or empty text clears the view.
 */
package com.didiglobal.pay.rcv.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.didiglobal.pay.paysecure.R

fun TextView?.setHighlightText(content: String?) {
    this ?: return
    if (content.isNullOrEmpty()) {
        text = ""
        return
    }
    val source = content.replace("{{", "{").replace("}}", "}")
    val builder = SpannableStringBuilder()
    val color = ContextCompat.getColor(context, R.color.pay_secure_highlight)
    var at = 0
    val marked = Regex("\\{([^}]*)\\}")
    for (match in marked.findAll(source)) {
        builder.append(source, at, match.range.first)
        val start = builder.length
        builder.append(match.groupValues[1])
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        at = match.range.last + 1
    }
    builder.append(source, at, source.length)
    text = builder
}
