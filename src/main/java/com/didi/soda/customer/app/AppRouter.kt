/*
 * The app's entry to the soda router: each entry takes the scope a jump is opened from (a page
 * scope, a context, or null) and gives a RouterBuilder. The code names the entry many ways
 * (build, newRequest, router, request, create, with, appRouter, and through instance, navigator,
 * router, callbackRegistry, CallbackRegistry, Companion); all of them are this one.
 */
package com.didi.soda.customer.app

import com.didi.soda.router.RouterBuilder

object AppRouter {

    val instance: AppRouter get() = this
    val navigator: AppRouter get() = this
    val router: AppRouter get() = this
    @JvmField val callbackRegistry: AppRouter = this
    @JvmField val CallbackRegistry: AppRouter = this
    @JvmField val Companion: AppRouter = this

    @JvmStatic fun build(scopeContext: Any?): RouterBuilder = RouterBuilder(scopeContext)
    @JvmStatic fun newRequest(scopeContext: Any?): RouterBuilder = RouterBuilder(scopeContext)
    @JvmStatic fun router(scopeContext: Any?): RouterBuilder = RouterBuilder(scopeContext)
    @JvmStatic fun request(scopeContext: Any?): RouterBuilder = RouterBuilder(scopeContext)
    @JvmStatic fun create(scopeContext: Any?): RouterBuilder = RouterBuilder(scopeContext)
    @JvmStatic fun with(scopeContext: Any?): RouterBuilder = RouterBuilder(scopeContext)
    @JvmStatic fun appRouter(scopeContext: Any?): RouterBuilder = RouterBuilder(scopeContext)
}
