package com.didi.global.fintech.cashier.ui

/**
 * The policy agreement row of the cashier's policy page (IGlobalCashierPolicyViewBinder binds it).
 */
interface IGlobalCashierPolicyViewHolder : IGlobalCashierBaseViewHolder
