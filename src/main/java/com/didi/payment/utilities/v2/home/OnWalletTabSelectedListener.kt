/*
 * Callback contract for wallet tab selection changes, carrying the new and previous tab indexes.
 */
package com.didi.payment.utilities.v2.home

interface OnWalletTabSelectedListener {
    fun onTabSelected(tab: WalletTabItem?, index: Int, lastIndex: Int)
    fun onTabUnselected(tab: WalletTabItem?)
}
