/*
 * Opens the bill (checkout) page, which is a Flutter page like the other *FlutterPage routes: the
 * caller adds its parameters to the returned builder and opens it.
 */
package com.didi.soda.bill.flutter

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.router.RouterBuilder

object CustomerBillHelper {

    const val BILL_ROUTE = "billFlutterPage"

    fun getBillRouterBuilder(scopeContext: ScopeContext?): RouterBuilder =
        AppRouter.build(scopeContext).path(BILL_ROUTE)
}
