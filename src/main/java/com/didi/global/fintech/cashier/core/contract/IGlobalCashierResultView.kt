/*
 * Result view contract that sets up its view from a SuccessInfoResponse and exposes the
 * pay-success view holder to callers.
 */
package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.model.net.response.SuccessInfoResponse
import com.didi.global.fintech.cashier.ui.IGlobalCashierResultPayViewHolder

interface IGlobalCashierResultView : IGlobalCashierPayView {
    fun setupView(response: SuccessInfoResponse)
    fun paySuccessView(): IGlobalCashierResultPayViewHolder
}
