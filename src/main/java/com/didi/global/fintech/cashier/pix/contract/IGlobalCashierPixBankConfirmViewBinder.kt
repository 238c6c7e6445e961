/*
 * View binder contract for the Pix confirm view holder: it fills in bank info, which may be null,
 * and updates the CPF shown.
 */
package com.didi.global.fintech.cashier.pix.contract

import com.didi.global.fintech.cashier.core.contract.IGlobalCashierBaseViewBinder
import com.didi.global.fintech.cashier.ui.IGlobalCashierPixConfirmViewHolder
import com.didi.global.fintech.cashier.ui.viewholder.PixBankData

interface IGlobalCashierPixBankConfirmViewBinder : IGlobalCashierBaseViewBinder<IGlobalCashierPixConfirmViewHolder> {
    fun initBankInfo(info: PixBankData?)
    fun updateCpf(cpf: String)
}
