/*
 * Router handler for any scheme, host "one" or "wallet" and path /nativewallet, passed through
 * WalletRouterInterceptor. It starts WalletMainListActivity from the request's context.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.handler

import android.app.Activity
import android.content.Intent
import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.payment.wallet.global.wallet.view.activity.WalletMainListActivity

/**
 * The wallet entry of the app's side bar: opens the wallet home.
 */
@Router(scheme = ".*", host = "one|wallet", path = "/nativewallet", interceptor = WalletRouterInterceptor::class)
class WalletSideBarHandler : IRouterHandler {

    override fun handle(request: Request, result: Result) {
        val context = request.context
        val intent = Intent(context, WalletMainListActivity::class.java)
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the start fails.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
