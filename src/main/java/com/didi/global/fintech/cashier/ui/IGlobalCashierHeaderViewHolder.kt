package com.didi.global.fintech.cashier.ui

/**
 * The header of a cashier page: close on the left, the title, and the rule link on the right
 * (shown when showRule); click says which side was tapped.
 */
interface IGlobalCashierHeaderViewHolder : IGlobalCashierBaseViewHolder {

    fun updateHeaderInfo(click: (HeaderViewType) -> Unit, title: String?, showRule: Boolean)
}
