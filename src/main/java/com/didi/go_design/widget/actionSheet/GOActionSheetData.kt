/*
 * One row of an action sheet: click key, label, and optional flags.
 */
package com.didi.go_design.widget.actionSheet

data class GOActionSheetData(
    val key: String,
    val label: String,
    val disabled: Boolean = false,
    val highLight: Boolean = false
)
