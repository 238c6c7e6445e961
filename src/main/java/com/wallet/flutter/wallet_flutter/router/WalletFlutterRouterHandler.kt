/*
 * Opens the wallet's Flutter pages: wallet://flutter/<route>?<arguments>. The Nacho container is
 * started (its engine made with the app's plugins) on the first call; the route is registered as a
 * WalletPage once and opened on WalletFlutterActivity with the query's arguments.
 */
package com.wallet.flutter.wallet_flutter.router

import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.flutter.nacho.Nacho
import com.didi.flutter.nacho.WalletPage

class WalletFlutterRouterHandler : IRouterHandler {

    override fun handle(request: Request, result: Result) {
        val uri = request.uri
        val route = uri.path?.takeIf { it.isNotEmpty() } ?: "/"
        val nacho = Nacho.getInstance()
        nacho.start(request.context)
        if (!nacho.registeredRouters.containsKey(route)) {
            nacho.register(WalletPage(route))
        }
        val arguments = HashMap<String, Any>()
        if (uri.isHierarchical) {
            uri.queryParameterNames.forEach { name -> uri.getQueryParameter(name)?.let { arguments[name] = it } }
        }
        nacho.open(request.context, route, arguments)
    }
}
