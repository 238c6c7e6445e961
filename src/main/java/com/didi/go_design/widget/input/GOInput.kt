/*
 * A single-line GOInputLayout that reports the NORMAL input type and cuts overflowing text with an
 * ellipsis at the end.
 */
package com.didi.go_design.widget.input

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

class GOInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GOInputLayout(context, attrs, defStyleAttr) {
    override fun getType(): Int {
        return GOInputConstant.InputType.NORMAL
    }

    override fun initConfig() {
        // If editTextView is still null, both settings are skipped.
        editTextView?.maxLines = 1
        editTextView?.ellipsize = TextUtils.TruncateAt.END
    }
}
