/*
 * Copies the BNPL payment's installment data from the response into the shared BnplManager state,
 * preselecting the first selected cycle and that cycle's first selected detail. Control then
 * always passes to the next launch handler.
 */
package com.didi.global.fintech.cashier.core.launch

import android.content.Context
import com.didi.global.fintech.cashier.model.mgr.BnplManager
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse

class BnplLaunchHandler(
    response: PayInfoResponse
) : LaunchHandler(response, null, null) {
    override fun handle(context: Context, callback: HandlerFinishCallback) {
        // 225 is the BNPL channel
        val payment = response.payment(225)
        val cycleInstallment = payment?.paymentCycleInstallment
        val firstCycleInstallmentItem = cycleInstallment?.firstSelected()
        val firstDetail = firstCycleInstallmentItem?.firstSelected()

        // With no BNPL payment in the response, every field here is set to null, which clears the
        // state left by an earlier launch.
        BnplManager.run {
            this.onCycleInstallmentChanged.value = payment?.paymentCycleInstallment
            this.extraInfo = payment?.extraInfo
            this.periodItem = firstCycleInstallmentItem
            this.detailItem = firstDetail
        }

        BnplManager.bnplExpeGroup = payment?.extraInfo?.experimentGroup

        callback.onFinish()
    }
}
