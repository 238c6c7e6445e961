/*
 * Defines what a CVV presenter can drive on its view: optional part holders, loading, filling from
 * a CVVInfoResponse, and a network-error state.
 */
package com.didi.global.fintech.cashier.threeds.contract

import com.didi.global.fintech.cashier.core.contract.IGlobalCashierPayView
import com.didi.global.fintech.cashier.model.net.response.CVVInfoResponse
import com.didi.global.fintech.cashier.ui.IGlobalCashierCVVBtnViewHolder
import com.didi.global.fintech.cashier.ui.IGlobalCashierCVVViewHolder
import com.didi.global.fintech.cashier.ui.IGlobalCashierHeaderViewHolder

interface IGlobalCashierCVVView : IGlobalCashierPayView {
    /**
     * Holders are nullable, and the dialog view returns null for all three.
     */
    fun cvvView(): IGlobalCashierCVVViewHolder?

    fun headerView(): IGlobalCashierHeaderViewHolder?

    fun btnView(): IGlobalCashierCVVBtnViewHolder?

    fun ifShowLoading(show: Boolean)

    fun setupView(response: CVVInfoResponse)

    fun showNetErrView()
}
