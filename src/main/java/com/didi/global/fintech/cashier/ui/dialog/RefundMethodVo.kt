/*
 * Holds one refund method option, its tags and optional agreement terms, and is Serializable so it
 * can be passed whole.
 */
package com.didi.global.fintech.cashier.ui.dialog

import java.io.Serializable

data class RefundMethodVo(
    var title: String? = null,
    var selected: Boolean? = null,
    var tags: List<String>? = null,
    /**
     * 原选择类型
     */
    var selectedType: String? = null,
    var display: String? = null,
    /**
     * 同意条款数据
     */
    var termData: RefundTermData?=null

) : Serializable {
    /**
     * A null flag counts as not selected.
     */
    fun isSelected(): Boolean {
        return selected ?: false
    }
}
