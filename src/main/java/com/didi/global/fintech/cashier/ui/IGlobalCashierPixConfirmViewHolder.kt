package com.didi.global.fintech.cashier.ui

/**
 * The bank and CPF part of the Pix bank confirm page (IGlobalCashierPixBankConfirmViewBinder binds it).
 */
interface IGlobalCashierPixConfirmViewHolder : IGlobalCashierBaseViewHolder
