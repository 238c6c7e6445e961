package com.didi.go_design.widget.tab

/**
 * @param selected 被选择的tab文字大小
 * @param unSelected 未选中的tab文字大小
 */
data class GOTabFontSize(
    val selected: Float? = null,
    val unSelected: Float? = null
)
