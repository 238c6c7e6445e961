package com.didi.global.fintech.cashier.ui

/**
 * The CVV entry of the cashier's CVV page (IGlobalCashierCVVView.cvvView).
 */
interface IGlobalCashierCVVViewHolder : IGlobalCashierBaseViewHolder
