/*
 * The scope a router request was opened from, for interceptors that open another route in its
 * place (also reached as the extension routeContext()).
 */
package com.didi.soda.customer.app

import com.didi.soda.router.Request

object RequestUtils {

    @JvmStatic fun fromRequest(request: Request): Any? = request.scopeContext
}

fun Request.routeContext(): Any? = scopeContext
