/*
 * Router interceptor that sends every request it sees to goodsMultiLevelNewSkuPage, carrying over
 * the original bundle and source page.
 */
package com.didi.soda.goodsV2.page

import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.app.RequestUtils
import com.didi.soda.router.Interceptor
import com.didi.soda.router.Request
import com.didi.soda.router.Route

class GoodsMultiPageInterceptor : Interceptor {

    override fun intercept(request: Request?, route: Route?): Boolean {
        val bundle = request?.extras
        // A null request still opens the page, with a null scope context, source page and params.
        AppRouter.build(if (request != null) RequestUtils.fromRequest(request) else null)
            .setFromPage(request?.fromPage)
            .path("goodsMultiLevelNewSkuPage")
            .params(bundle)
            .open()
        // Returns true in every case, whatever the route.
        return true
    }

    companion object {
        const val TAG = "GoodsMultiPageInterceptor"
    }
}
