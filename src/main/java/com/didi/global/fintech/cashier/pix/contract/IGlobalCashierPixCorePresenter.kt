/*
 * Shared presenter contract for the Pix screens: init takes cashier parameters and an action, and
 * the other calls request open banks, bank details, bank selection and success info, and start or
 * stop pay-status polling.
 */
package com.didi.global.fintech.cashier.pix.contract

import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.model.strategy.SyncStatusStrategy
import com.didi.global.fintech.cashier.ui.viewholder.PixBankData
import com.didi.global.fintech.cashier.user.model.CashierParam

interface IGlobalCashierPixCorePresenter : IGlobalCashierPixNetPresenter {
    fun init(param: CashierParam?, action: CashierAction?)

    fun requestSuccessInfo()

    fun requestPixOpenBanks()

    fun requestPixBankDetails(data: PixBankData)

    fun doPixOpenBankSelect(cpf: String, encrypted: Boolean, orgId: String?, pixConfirm: Boolean)

    fun getUniqueId(): String?

    fun startSyncPayResult(strategy: SyncStatusStrategy, pollingContent: String = "pay_result")

    /**
     * Counterpart of startSyncPayResult, whose polling content defaults to pay_result.
     */
    fun stopSyncPayResult()
}
