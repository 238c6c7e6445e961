/*
 * Router adapter for the pix_bank route that carries an optional CashierAction.
 */
package com.didi.global.fintech.cashier.core.interceptor

import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.membership.interceptor.BaseRouterAdapter

class PixOpenBankHomeRouterAdapter(data: CashierAction?) : BaseRouterAdapter<CashierAction?>(data,"GlobalCashier://pix/pix_bank"){

    override fun open(): Boolean {
        val data = data
        val actionData = data?.actionData
        // True only when the action, its actionData and a non-empty productId are all present.
        return actionData?.productId.isNullOrEmpty()==false
    }
}
