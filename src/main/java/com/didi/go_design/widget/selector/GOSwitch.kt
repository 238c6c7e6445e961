package com.didi.go_design.widget.selector

import android.content.Context
import android.util.AttributeSet
import com.didi.go_design.widget.selector.GOSelectorConstant.SelectorType

/**
 * On/off row: label on the left, switch atom on the right; each tap flips it.
 */
class GOSwitch @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GOSelectorButton(context, attributeSet, defStyleAttr) {

    override fun getType(): Int = SelectorType.SWITCH

    override fun isIndeterminate(): Boolean = false
}
