package com.didi.global.fintech.cashier.core.contract

/**
 * A presenter of the cashier's pages, for its view of type V (IGlobalCashierBasePresenter).
 */
interface IPresenter<V>
