/*
 * Presenter contract that adds a confirm-click handler to the pay presenter.
 */
package com.didi.global.fintech.cashier.core.contract

/**
 * 针对Policy
 */
interface IGlobalCashierPolicyPresenter : IGlobalCashierPayPresenter {
    fun onConfirmClick()
}
