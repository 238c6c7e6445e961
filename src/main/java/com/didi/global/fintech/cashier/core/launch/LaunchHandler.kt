/*
 * Defines one step of a launch chain: a subclass holds the pay info response and optional
 * interceptors, and handle reports back through the callback when it is done.
 */
package com.didi.global.fintech.cashier.core.launch

import android.content.Context
import com.didi.global.fintech.cashier.core.interceptor.CashierActionInterceptor
import com.didi.global.fintech.cashier.core.interceptor.RouterOpenInterceptor
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse

abstract class LaunchHandler(
    val response: PayInfoResponse,
    val routerInterceptor: RouterOpenInterceptor?,
    val actionInterceptor: CashierActionInterceptor?
) {

    abstract fun handle(context: Context, callback: HandlerFinishCallback)
}
