/*
 * Turns a string with brace-marked segments into styled, clickable text on a TextView. A regex
 * finds the segments and their braces are stripped from the last match to the first. Each segment
 * gets bold, the highlight color and a click span, and the text between segments gets the default
 * color. Every highlighted segment calls the same listener with null, so the listener cannot tell
 * segments apart. A null receiver or empty content leaves the view untouched.
 */
package com.didi.payment.creditcard.global.v2.utils

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.util.Consumer
import com.didi.payment.base.utils.TextHighlightUtil.Range
import java.util.Stack
import java.util.regex.Pattern

/**
 * 用于在TextView中添加高亮点击文本的扩展函数，{}包裹的部分为高亮可点击文本
 */
fun TextView?.setHighlightClickText(
    content: String?,
    @ColorInt defaultColor: Int,
    @ColorInt highLightColor: Int,
    isUnderlineText: Boolean = true,
    onSpanClickListener: (Consumer<Any>)?
) {
    if (this == null || content.isNullOrEmpty()) return
    // 将双括号替换为单括号
    val formattedContent = content
        .replace("{{", "{", false)
        .replace("}}", "}", false)
    // 使用正则表达式找到所有的高亮范围
    val matcher = Pattern.compile("\\{[^}]*\\}").matcher(formattedContent)
    // 从后向前遍历匹配的范围，以确保在处理时索引不会因删除字符而发生变化
    val rangesStack = Stack<Range>()
    while (matcher.find()) {
        // Matches are pushed in order, so popping yields the last one first, and deleting braces
        // there never shifts the indices of earlier matches.
        rangesStack.push(Range(matcher.start(), matcher.end()))
    }

    // 创建一个Spannable来设置文本的样式
    val spannableString = SpannableStringBuilder(formattedContent)
    // Holds the right edge of the plain text not yet colored, and moves leftward as segments are
    // processed.
    var spanEndIndex = spannableString.length

    while (rangesStack.isNotEmpty()) {
        val range = rangesStack.pop()
        // 从范围中删除'{'和'}'字符
        spannableString.delete(range.start, range.start + 1)
        // After '{' is removed at start, the closing brace has moved from end-1 to end-2. For
        // example, "Read {terms} now" has range 5..12; both deletes give "Read terms now", and the
        // highlight covers 5..10, which is "terms".
        spannableString.delete(range.end - 2, range.end - 1)

        // 更新spanEndIndex以反映删除字符后的新位置
        spanEndIndex -= 2

        // 设置高亮文本的颜色
        spannableString.setSpan(
            ForegroundColorSpan(highLightColor),
            range.start,
            range.end - 2,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        // 设置点击事件
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onSpanClickListener?.accept(null)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = highLightColor
                ds.isUnderlineText = isUnderlineText
            }
        }, range.start, range.end - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            range.start,
            range.end - 2,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        // 将上一个非高亮文本的范围设置为默认颜色
        spannableString.setSpan(
            ForegroundColorSpan(defaultColor),
            range.end - 2,
            spanEndIndex,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        // 更新spanEndIndex到当前高亮范围的起始位置
        spanEndIndex = range.start
    }

    // 剩余的非高亮文本设置为默认颜色
    if (spanEndIndex > 0) {
        // spanEndIndex now holds the first highlight's start, or the full length when there was no
        // match. A highlight at index 0 leaves nothing to color.
        spannableString.setSpan(
            ForegroundColorSpan(defaultColor),
            0,
            spanEndIndex,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
    }

    text = spannableString
    movementMethod = LinkMovementMethod.getInstance() // 设置TextView以便点击时生效
    highlightColor = Color.TRANSPARENT // 去除点击时的高亮背景
}
