/*
 * Declares a pay-button view holder that can also update a brand image.
 */
package com.didi.global.fintech.cashier.ui

interface IGlobalCashierCVVBtnViewHolder : IGlobalCashierPayBtnViewHolder {

    fun updateBrandInfo(url: String? = null)

}
