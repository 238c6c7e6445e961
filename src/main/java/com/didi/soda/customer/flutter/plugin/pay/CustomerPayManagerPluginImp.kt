/*
 * The app's side of the Dart pay contract; here its common pay step: runs the cashier's pay flow
 * (CashierFacade) for the cashier parameters from the given activity and answers the callback
 * once with the flow's pay status as a CPayStatus value (paid, cancelled or failed), or as failed
 * when there is no activity to start it from.
 */
package com.didi.soda.customer.flutter.plugin.pay

import android.app.Activity
import android.content.Context
import com.didi.global.fintech.cashier.base.module.result.CPayStatus
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.global.fintech.cashier.user.facade.CashierResultListener
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.rlab.uni_food_customer_foundation.pay.PayResultModelV2

class CustomerPayManagerPluginImp {

    companion object {

        interface PayCallback {
            fun failed(errno: Int?, errmsg: String?)
            fun success(resultModelV2: PayResultModelV2?)
        }

        fun doPayV2Common(context: Context, cashierParam: CashierParam, callback: PayCallback) {
            val activity = context as? Activity
            if (activity == null) {
                callback.failed(-1, "no activity to pay from")
                return
            }
            CashierFacade.getInstance().launchForCashierResult(activity, cashierParam, CashierResultListener { result ->
                val status = when (result?.status) {
                    1 -> CPayStatus.SUCCESS
                    2 -> CPayStatus.CANCEL
                    else -> CPayStatus.FAIL
                }
                callback.success(PayResultModelV2().apply { payStatus = status.value.toLong() })
            })
        }
    }
}
