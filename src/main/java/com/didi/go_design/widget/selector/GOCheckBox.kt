/*
 * Checkbox variant of GOSelectorButton that reports type 1 and tracks an indeterminate flag, which
 * any later setChecked call clears.
 */
package com.didi.go_design.widget.selector

import android.content.Context
import android.util.AttributeSet

/**
 * @description checkBox
 */
class GOCheckBox @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GOSelectorButton(context, attributeSet, defStyleAttr) {

    override fun getType(): Int {
        return 1
    }

    private var indeterminate = false

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        indeterminate = false
    }

    override fun isIndeterminate(): Boolean {
        return indeterminate
    }

    override fun setIndeterminate() {
        // The flag is set before the superclass call, so isIndeterminate already returns true
        // during that call.
        indeterminate = true
        super.setIndeterminate()
    }
}
