/*
 * Shows the policy route through the router interceptor, then either closes the cashier or lets
 * the chain go on, depending on which callback fires; without a router interceptor the step is
 * skipped.
 */
package com.didi.global.fintech.cashier.core.launch

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.core.interceptor.CashierActionInterceptor
import com.didi.global.fintech.cashier.core.interceptor.PolicyRouterAdapter
import com.didi.global.fintech.cashier.core.interceptor.RouterOpenInterceptor
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse

class PolicyLaunchHandler(
    response: PayInfoResponse,
    routerInterceptor: RouterOpenInterceptor?,
    actionInterceptor: CashierActionInterceptor?
) : LaunchHandler(response, routerInterceptor, actionInterceptor) {

    override fun handle(context: Context, callback: HandlerFinishCallback) {
        if (routerInterceptor == null) {
            callback.onFinish()
            return
        }
        // The first callback sends a cancel close-cashier action and calls neither onFinish nor
        // onExit, so the chain stops here. The context must be both a LifecycleOwner and a
        // ViewModelStoreOwner, or the casts throw.
        routerInterceptor?.intercept(
            context,
            routerParams = PolicyRouterAdapter(response.policyInfo),
            { _ ->
                actionInterceptor?.intercept(
                    context,
                    context as LifecycleOwner,
                    context as ViewModelStoreOwner,
                    CashierAction.insCloseCashier("cancel")
                )
            },
            { _ ->
                callback.onFinish()
            }
        )
    }
}
