/*
 * Registers a DRouter handler for http and https style URIs with any host and path, with
 * WalletRouterInterceptor attached, and opens each matched URI in WalletWebActivity.
 */
package com.didi.payment.diff_soda.drouter

import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.payment.base.view.webview.WalletWebActivity

@Router(
    scheme = "http?|https?",
    host = ".*",
    path = ".*",
    interceptor = WalletRouterInterceptor::class
)
class WalletWebHandler : IRouterHandler{
    override fun handle(request: Request, result: Result) {
        val uri = request.uri.toString()
        // The full URI is passed as a string, with an empty string as the second argument.
        WalletWebActivity.launch(request.context, "", uri);
    }
}
