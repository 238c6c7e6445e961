package com.didi.global.fintech.cashier.ui.dialog

/**
 * One label/amount row of the additional info list (AdditionalItemAdapter); a row lacking either
 * text is not shown.
 */
data class AdditionalInfoItem(val leftMessage: String?, val amount: String?) {

    fun legal(): Boolean = !leftMessage.isNullOrEmpty() && !amount.isNullOrEmpty()
}
