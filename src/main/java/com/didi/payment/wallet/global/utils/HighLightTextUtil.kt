/*
 * Turns each {{text}} marker into bold text with its braces stripped; all matches are found first,
 * then removed from the builder in order, so later positions shift back four.
 */
package com.didi.payment.wallet.global.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import java.util.regex.Pattern

/**
 * 替换所有 {{xxx}} 为加粗文本（去除两侧花括号）
 */
fun getHighLightText(content: CharSequence): SpannableStringBuilder {
    val builder = SpannableStringBuilder(content)
    // Inner text must be one or more characters with no braces, so {{}} is left unchanged.
    val p = Pattern.compile("\\{\\{([^{}]+)\\}\\}")
    val matcher = p.matcher(content)

    // Ranges come from the unmodified content, so no index moves while matching.
    val ranges = mutableListOf<Pair<Int, Int>>()
    while (matcher.find()) {
        val start = matcher.start()
        val end = matcher.end()
        ranges.add(Pair(start, end))
    }

    var offset = 0
    for ((start, end) in ranges) {
        // 更新起止点（以删减后的 builder 为准）
        val realStart = start - offset
        // For "a{{b}}c": match 1..6, deleting 4..6 then 1..3 leaves "abc", and 1..2 becomes bold.
        // The tail goes first so realStart stays valid.
        val realEnd = end - offset

        // 删除尾部 }}
        builder.deleteRange(realEnd - 2, realEnd)
        // 删除头部 {{
        builder.deleteRange(realStart, realStart + 2)

        // 应用加粗（去掉首尾4个符号后的内容）
        val textStart = realStart
        val textEnd = realEnd - 4
        if (textStart >= 0 && textEnd <= builder.length) {
            builder.setSpan(StyleSpan(Typeface.BOLD), textStart, textEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        offset += 4
    }
    return builder
}

/**
 * Clamps both ends to the current length, with end never before start.
 */
fun SpannableStringBuilder.deleteRange(start: Int, end: Int) {
    val safeStart = start.coerceIn(0, length)
    val safeEnd = end.coerceIn(safeStart, length)
    this.delete(safeStart, safeEnd)
}
