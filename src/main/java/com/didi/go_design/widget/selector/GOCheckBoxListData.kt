package com.didi.go_design.widget.selector

/**
 * Used in GOCheckBoxList.
 */
data class GOCheckBoxListData<T>(
    // display text
    val label: String,
    // optional secondary text
    val secondaryLabel: String? = null,
    // enabled/disabled
    val isEnabled: Boolean = true,
    // opaque data
    val data: T,
    // initial selection state
    val isSelected: Boolean = false,
    // if true, the checkbox will be in the indeterminate state
    val isIndeterminate: Boolean = false,
)
