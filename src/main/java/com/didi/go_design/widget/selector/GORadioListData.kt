/*
 * Immutable row model holding display text, enabled state, payload and initial selection.
 */
package com.didi.go_design.widget.selector

data class GORadioListData<T>(
    val label: String,
    val secondaryLabel: String? = null,
    val isEnabled: Boolean = true,
    val data: T,
    val isSelected: Boolean = false
)
