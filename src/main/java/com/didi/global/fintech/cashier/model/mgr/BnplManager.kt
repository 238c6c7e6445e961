/*
 * Process-wide mutable state for installment payment: an experiment group string, the chosen plan
 * and detail, and extra info, plus LiveData whose observers hear about cycle installment changes.
 */
package com.didi.global.fintech.cashier.model.mgr

import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.cashier.model.net.response.Payment

object BnplManager {
    var bnplExpeGroup: String? = null
    const val Experiment_1 = "treatment_group_1"
    const val Experiment_2 = "treatment_group_2"

    var extraInfo: Payment.ExtraInfo? = null

    var periodItem: Payment.PaymentCycleInstallmentVo.InstallmentPlanVo? = null

    var detailItem: Payment.PaymentCycleInstallmentVo.InstallmentPlanVo.InstallmentDetail? = null

    /**
     * A new observer gets the latest value at once; writes from background threads must use
     * postValue.
     */
    val onCycleInstallmentChanged = MutableLiveData<Payment.PaymentCycleInstallmentVo>()
}
