package com.didi.global.fintech.cashier.core.contract

/**
 * The cashier presenter's requests; processors are told which one an answer or error is for.
 */
interface IGlobalCashierNetPresenter {

    enum class API {
        GET_PAY_INFO,
        CHANGE_PAY_INFO,
        PRE_PAY
    }
}
