/*
 * Defines what a CVV view can ask of its presenter, extending the pay presenter with confirm,
 * drawer, reload and data-injection calls.
 */
package com.didi.global.fintech.cashier.threeds.contract

import com.didi.global.fintech.cashier.base.common.model.CvvVerifyModel
import com.didi.global.fintech.cashier.core.contract.IGlobalCashierPayPresenter
import com.didi.global.fintech.cashier.model.net.response.CVVDrawerData

interface IGlobalCashierCVVPresenter: IGlobalCashierPayPresenter {
    fun onConfirmClick()
    /**
     * The dialog view calls this with the raw text of its CVV field.
     */
    fun onDlgConfirmClick(cvv: String)
    fun onCVVDrawerClick(data: CVVDrawerData?)
    fun refreshData()
    fun updateData(
        cardInfo: CvvVerifyModel?,
        outTradeId: String?,
        orderId: String?,
        productId: String?,
        appId: String?,
        sessionId: String?
    )
}
