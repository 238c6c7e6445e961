/*
 * Styles a text whose parts are joined by a separator mark ("Fast|Cheap|Near"): the parts in one
 * style, each mark in another, with a space before and/or after each mark when asked.
 */
package com.didi.soda.customer.widget.text

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.foundation.util.CustomTypefaceSpan
import com.didi.soda.customer.service.IToolsService

object SeparatorSpanBuilder {

    /** The styled text, or null when the text holds no separator (the caller then shows it as it is). */
    @JvmStatic
    fun build(text: String, separator: String, partStyle: RichTextStyle, separatorStyle: RichTextStyle,
              spaceBefore: Boolean, spaceAfter: Boolean): CharSequence? {
        if (separator.isEmpty() || !text.contains(separator)) {
            return null
        }
        val builder = SpannableStringBuilder()
        text.split(separator).forEachIndexed { index, part ->
            if (index > 0) {
                val mark = (if (spaceBefore) " " else "") + separator + (if (spaceAfter) " " else "")
                append(builder, mark, separatorStyle)
            }
            append(builder, part, partStyle)
        }
        return builder
    }

    private fun append(builder: SpannableStringBuilder, text: String, style: RichTextStyle) {
        val start = builder.length
        builder.append(text)
        val end = builder.length
        if (start == end) {
            return
        }
        builder.setSpan(AbsoluteSizeSpan(style.textSizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(style.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tools = ServiceLocator.getService(IToolsService::class.java)
        if (tools != null) {
            builder.setSpan(CustomTypefaceSpan(tools.getTypeface(style.fontType)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
