package com.didi.global.fintech.cashier.ui

/**
 * The grid of Pix banks of the Pix bank page (IGlobalCashierPixBankView.gridView).
 */
interface IGlobalCashierPixGridViewHolder : IGlobalCashierBaseViewHolder
