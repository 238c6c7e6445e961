package com.didi.payment.base.launch

import com.didi.drouter.router.IRouterInterceptor
import com.didi.drouter.router.Request
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.ut.log.FinLogUT

/**
 * Guards the wallet's routes: they run for a signed-in user only. Without one, the host's
 * sign-in starts and the route waits for it: it goes on once the user is signed in.
 */
class WalletRouterInterceptor : IRouterInterceptor {

    override fun handle(request: Request) {
        val context = request.context
        if (PayBaseParamUtil.isLogin(context)) {
            request.interceptor.onContinue()
        } else {
            FinLogUT.logInfo("WalletRouter", "not signed in, route waits for sign-in: ${request.uri}")
            PayBaseParamUtil.doLogin(context) { request.interceptor.onContinue() }
        }
    }
}
