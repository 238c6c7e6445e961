/*
 * Adds a progress update, taking a percentage and accompanying text, to the base view-holder
 * contract.
 */
package com.didi.global.fintech.cashier.ui

interface IGlobalCashierLoadingCircleViewHolder: IGlobalCashierBaseViewHolder {
    fun updatePercent(percent: Double, content: String)
}
