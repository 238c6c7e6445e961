package com.didi.payment.wallet_ui.edit

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Card-number field watcher: keeps at most 19 digits, shown in groups of four split by spaces
 * ("4111111111111111" as "4111 1111 1111 1111"), keeps the cursor after the same digit, and
 * hands the bare digits to the check listener after each change (reset when the field is emptied).
 */
open class WalletCardNoWatcher(private val editText: EditText) : TextWatcher {

    interface CardBinCheckListener {
        fun reset(cardNumber: String)
        fun check(cardNo: String)
    }

    var checkListener: CardBinCheckListener? = null
    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        if (formatting) {
            return
        }
        val digits = s.filter { it.isDigit() }.take(MAX_DIGITS).toString()
        val formatted = format(digits)
        if (formatted != s.toString()) {
            val cursor = editText.selectionEnd.coerceIn(0, s.length)
            val digitsBefore = s.subSequence(0, cursor).count { it.isDigit() }.coerceAtMost(digits.length)
            formatting = true
            // A digits-only input type filters out the group spaces, so the filters are set aside.
            val filters = s.filters
            s.filters = emptyArray()
            s.replace(0, s.length, formatted)
            s.filters = filters
            formatting = false
            // Digit n (1-based) sits at n - 1 plus one space per full group before it.
            val pos = if (digitsBefore == 0) 0 else digitsBefore + (digitsBefore - 1) / 4
            editText.setSelection(pos.coerceAtMost(editText.length()))
        }
        if (digits.isEmpty()) {
            checkListener?.reset(digits)
        } else {
            checkListener?.check(digits)
        }
    }

    companion object {
        const val MAX_DIGITS = 19

        fun format(digits: String): String = digits.chunked(4).joinToString(" ")
    }
}
