/*
 * Filters typed or pasted text down to ASCII letters, the listed accented letters, digits and
 * spaces, and caps the field at 70 characters.
 */
package com.didi.global.fintech.cashier.driver_cuenta.widget

import android.text.InputFilter
import android.text.Spanned

class NameInputFilter : InputFilter {

    private fun isAllowedLetter(c: Char): Boolean {
        if (c in 'a'..'z' || c in 'A'..'Z') {
            return true
        }
        return "áéíóúüñÁÉÍÓÚÜÑ".contains(c)
    }

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (source.isNullOrEmpty()) return null
        val sb = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            when {
                c.isDigit() -> sb.append(c)
                c.isLetter() && isAllowedLetter(c) -> sb.append(c)
                c == ' ' -> sb.append(c)
            }
        }
        // Length after the edit is existing text minus the replaced range plus the kept chars. For
        // example, 68 existing, none replaced and "abc" kept gives 71, so remaining is 2 and "ab"
        // is returned.
        val resultLen = (dest?.length ?: 0) - (dend - dstart) + sb.length
        return if (resultLen > 70) {
            val remaining = 70 - ((dest?.length ?: 0) - (dend - dstart))
            if (remaining <= 0) "" else sb.substring(0, minOf(sb.length, remaining))
        } else if (sb.toString() == source.subSequence(start, end).toString()) {
            null
        } else {
            sb
        }
    }
}
