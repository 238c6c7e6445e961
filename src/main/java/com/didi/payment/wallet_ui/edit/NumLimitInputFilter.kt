/*
 * Strips every non-digit from text entering an edit field, so pasting "a1b2" inserts "12".
 */
package com.didi.payment.wallet_ui.edit

import android.text.InputFilter
import android.text.Spanned

internal class NumLimitInputFilter : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // 禁止输入数字以外的字符
        source ?: return null
        val b = StringBuilder()
        for (i in source.indices) {
            if (Character.isDigit(source[i])) {
                b.append(source[i])
            }
        }
        // An empty builder drops the whole insertion when it holds no digit.
        return b
    }
}
