package com.didi.go_design.widget.selector

import android.content.Context
import android.util.AttributeSet
import com.didi.go_design.widget.selector.GOSelectorConstant.SelectorType

/**
 * Single-choice row (radio atom). Tapping a checked radio keeps it checked; a [GORadioGroup]
 * unchecks the others.
 */
class GORadio @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GOSelectorButton(context, attributeSet, defStyleAttr) {

    override fun getType(): Int = SelectorType.SINGLE_SELECT

    override fun isIndeterminate(): Boolean = false

    override fun toggle() {
        if (!isChecked) {
            super.toggle()
        }
    }
}
