package com.didi.payment.wallet_ui.edit

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Masks a Brazilian CPF while it is typed: the digits (at most 11) are shown as 000.000.000-00,
 * separators appearing as soon as a digit follows them; anything else typed is dropped. The
 * cursor goes to the end of the masked text.
 */
class CPFInputWatcher(private val editText: EditText) : TextWatcher {

    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null || formatting) return
        val masked = mask(s.toString())
        if (masked == s.toString()) return
        formatting = true
        // replace() runs the other watchers once, with the masked text. The field's filters are
        // set aside meanwhile: a digits-only input type filters out the dots and the dash.
        val filters = s.filters
        s.filters = emptyArray()
        s.replace(0, s.length, masked)
        s.filters = filters
        formatting = false
        editText.setSelection(minOf(masked.length, editText.length()))
    }

    companion object {
        private const val MAX_DIGITS = 11

        @JvmStatic
        fun mask(text: String): String {
            val digits = text.filter { it in '0'..'9' }.take(MAX_DIGITS)
            val out = StringBuilder()
            digits.forEachIndexed { i, c ->
                when (i) {
                    3, 6 -> out.append('.')
                    9 -> out.append('-')
                }
                out.append(c)
            }
            return out.toString()
        }
    }
}
