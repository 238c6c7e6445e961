package com.didi.global.fintech.cashier.core.contract

/**
 * A pay presenter without cashier page: it pays at once and reports one result to its caller.
 */
interface IGlobalSyncCashierPresenter : IGlobalCashierPayPresenter
