/*
 * Decides which global cart page a routing request opens. The new UI with page type 1 opens the
 * tabbed container, and otherwise hitNewStyle opens the standalone Flutter page. Both routes carry
 * the "/global_cart_page" path and the request's bundle, and they return true after opening. If
 * neither case applies, nothing is opened and false is returned.
 */
package com.didi.soda.globalcart.page

import android.os.Bundle
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.app.RequestUtils
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.globalcart.manager.GlobalCartApolloUtils
import com.didi.soda.router.Interceptor
import com.didi.soda.router.Request
import com.didi.soda.router.Route

class GlobalCartInterceptor : Interceptor {

    override fun intercept(request: Request?, route: Route?): Boolean {
        // A null request yields an empty bundle, a null scope context and a null source page.
        val params = request?.getExtras() ?: Bundle()
        if (GlobalContext.isNewUi() && CustomerApolloUtil.getGlobalCartPageType() == 1) {
            AppRouter.build(request?.let { RequestUtils.fromRequest(it) })
                .setFromPage(request?.getFromPage())
                .path("globalCartFlutterPageInTab")
                .putString("path", "/global_cart_page")
                .params(params)
                .open()
            return true
        }
        if (GlobalCartApolloUtils.hitNewStyle()) {
            AppRouter.build(request?.let {
                    RequestUtils.fromRequest(it)
                })
                .setFromPage(request?.getFromPage())
                .path("globalCartFlutterPage")
                .putString("path", "/global_cart_page")
                .params(params)
                .open()
            return true
        }
        return false
    }
}
