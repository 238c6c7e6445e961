package com.didi.payment.kycservice.kyc

import android.content.Intent
import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterHelper
import com.didi.payment.base.launch.WalletRouterInterceptor

/**
 * Opens the KYC sign-up page; the route is held until the page closes, so its caller hears when
 * the user is through.
 */
@Router(scheme = ".*", host = "one|wallet", path = "/kyc_common", interceptor = WalletRouterInterceptor::class, hold = true)
class SignUpHandler : IRouterHandler {

    companion object {
        private var holding: Request? = null

        /** The sign-up page closed. */
        fun release() {
            val request = holding
            holding = null
            RouterHelper.release(request)
        }
    }

    override fun handle(request: Request, result: Result) {
        release()
        holding = request
        val intent = Intent(request.context, SignUpActivity::class.java)
        if (request.context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        request.context.startActivity(intent)
    }
}
