package com.didi.global.fintech.membership.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher whose three calls do nothing, so a watcher overrides only the one it needs.
 */
open class SimpleTextWatch : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
