/*
 * Serves the address route by building an explicit intent for KycAddressActivity and starting it
 * from the request's own context. No extras are read from the request and nothing is written to
 * the result.
 */
package com.didi.payment.kycservice.router

import android.app.Activity
import android.content.Intent
import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.payment.kycservice.kyc.KycAddressActivity

/** Opens the address form (KycAddressActivity). */
@Router(scheme = ".*", host = "one|wallet", path = "/ddw_kyc_address", interceptor = WalletRouterInterceptor::class)
class KycAddressRouterHandler : IRouterHandler {

    override fun handle(request: Request, result: Result) {
        val intent = Intent(request.context, KycAddressActivity::class.java)
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK, or Android throws when startActivity runs.
        if (request.context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        request.context.startActivity(intent)
    }
}
