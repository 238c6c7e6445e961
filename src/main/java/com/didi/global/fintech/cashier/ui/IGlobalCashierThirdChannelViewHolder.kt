package com.didi.global.fintech.cashier.ui

/**
 * The third-party channels of the cashier page (IGlobalCashierThirdChannelViewBinder binds it).
 */
interface IGlobalCashierThirdChannelViewHolder : IGlobalCashierBaseViewHolder
