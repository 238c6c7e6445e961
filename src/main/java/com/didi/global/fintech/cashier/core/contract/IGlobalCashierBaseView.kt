package com.didi.global.fintech.cashier.core.contract

/**
 * The view of a cashier page that IGlobalCashierBasePresenter presents.
 */
interface IGlobalCashierBaseView
