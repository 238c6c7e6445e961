package com.didi.global.fintech.cashier.ui

/**
 * The pay button of a cashier page (IGlobalCashierPayBtnViewBinder binds it).
 */
interface IGlobalCashierPayBtnViewHolder : IGlobalCashierBaseViewHolder
