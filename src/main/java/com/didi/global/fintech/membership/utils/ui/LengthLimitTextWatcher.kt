/*
 * A TextWatcher that cuts the input down to maxLength and passes the remaining text, and whether
 * it is exactly maxLength long, to an optional callback.
 */
package com.didi.global.fintech.membership.utils.ui

import android.text.Editable
import android.text.TextWatcher

class LengthLimitTextWatcher(private val maxLength: Int = 8, private val afterTextChangedCallback: ((String, Boolean) -> Unit)?) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        if (s.length > maxLength) {
            // With maxLength 8, pasting ten characters drops the last two, and the callback gets
            // the eight characters with true.
            s.delete(maxLength, s.length)
        }
        afterTextChangedCallback?.invoke(s.toString(), s.length == maxLength)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // do nothing
    }
}
