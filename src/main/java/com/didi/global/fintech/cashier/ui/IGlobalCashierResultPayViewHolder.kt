package com.didi.global.fintech.cashier.ui

/**
 * The paid-amount part of the cashier's result page (IGlobalCashierResultView.paySuccessView).
 */
interface IGlobalCashierResultPayViewHolder : IGlobalCashierBaseViewHolder
