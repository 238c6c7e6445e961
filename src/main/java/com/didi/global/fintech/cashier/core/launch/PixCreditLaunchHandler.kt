/*
 * Opens the credit detail route through the router interceptor and copies its result into the
 * shared pay info response before the chain continues; without a router interceptor the step is
 * skipped. Both intercept callbacks end in onFinish.
 */
package com.didi.global.fintech.cashier.core.launch

import android.content.Context
import com.didi.global.fintech.cashier.core.interceptor.CashierActionInterceptor
import com.didi.global.fintech.cashier.core.interceptor.PixCreditDetailAdapter
import com.didi.global.fintech.cashier.core.interceptor.RouterOpenInterceptor
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse
import com.didi.global.fintech.cashier.model.net.response.PixCreditDetailResponse

class PixCreditLaunchHandler(
    response: PayInfoResponse,
    routerInterceptor: RouterOpenInterceptor?,
    actionInterceptor: CashierActionInterceptor?
) : LaunchHandler(response, routerInterceptor, actionInterceptor) {

    override fun handle(context: Context, callback: HandlerFinishCallback) {
        if (routerInterceptor == null) {
            callback.onFinish()
            return
        }
        routerInterceptor?.intercept(
            context,
            routerParams = PixCreditDetailAdapter(
                response.payment(226)?.installmentDetailInfo, "main", "DEFAULT"
            ),
            { intent ->
                val resp = intent?.getSerializableExtra("response") as? PixCreditDetailResponse
                // A preload action from the result is appended to response.preloadDataActions, if
                // that list exists.
                resp?.preloadDataAction?.run {
                    response.preloadDataActions?.add(this)
                }
                // These assignments run even when resp is null, for example when the extra is
                // missing or of another type, so the pay button text, its enable flag,
                // selectAction and installment are then cleared to null.
                response.showInfo?.payButton = resp?.button?.text
                response.showInfo?.payButtonEnable = resp?.button?.enable
                response.payment(226)?.run {
                    selectAction = resp?.selectAction
                    installment = resp?.installment
                }
                callback.onFinish()
            },
            { _ ->
                callback.onFinish()
            }
        )
    }
}
