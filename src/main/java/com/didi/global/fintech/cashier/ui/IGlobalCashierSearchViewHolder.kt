package com.didi.global.fintech.cashier.ui

/**
 * The bank search box of the Pix bank page (IGlobalCashierPixBankView.searchView).
 */
interface IGlobalCashierSearchViewHolder : IGlobalCashierBaseViewHolder
