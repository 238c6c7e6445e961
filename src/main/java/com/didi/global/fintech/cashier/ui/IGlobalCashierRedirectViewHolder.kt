package com.didi.global.fintech.cashier.ui

/**
 * The bank redirect status of the cashier's redirect page (IGlobalCashierRedirectViewBinder binds it).
 */
interface IGlobalCashierRedirectViewHolder : IGlobalCashierBaseViewHolder
