/*
 * Runs a fixed chain of launch handlers for a pay-info response in this order: policy, Pix credit,
 * then BNPL. A handler calls onFinish to hand control to the next handler or onExit to end the
 * flow through exitCallback.
 */
package com.didi.global.fintech.cashier.core.launch

import android.content.Context
import com.didi.global.fintech.cashier.core.interceptor.CashierActionInterceptor
import com.didi.global.fintech.cashier.core.interceptor.RouterOpenInterceptor
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse

object PayInfoLaunch {
    private val handlers = mutableListOf<LaunchHandler>()
    fun run(
        context: Context,
        response: PayInfoResponse,
        ri: RouterOpenInterceptor?,
        ai: CashierActionInterceptor?,
        exitCallback: (() -> Unit)?
    ) {
        handlers.run {
            // The handler list lives in this singleton across calls, so it is cleared before each
            // run to avoid keeping the previous response's handlers.
            this.clear()
            this.add(PolicyLaunchHandler(response, ri, ai))
            this.add(PixCreditLaunchHandler(response, ri, ai))
            this.add(BnplLaunchHandler(response))
        }
        val iterator = handlers.iterator()
        // Runs the handlers one after another
        val finishCallback = object : HandlerFinishCallback {
            override fun onFinish() {
                // After the last handler finishes, onFinish does nothing further.
                if (iterator.hasNext()) {
                    iterator.next().handle(context, this)
                }
            }

            override fun onExit() {
                exitCallback?.invoke()
            }
        }
        // Starts the chain with the first handler, and each later handler runs only when the
        // previous one calls onFinish.
        iterator.next().handle(context, finishCallback)
    }
}
