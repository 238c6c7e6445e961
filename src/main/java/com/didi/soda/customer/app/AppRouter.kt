/*
 * The app's entry to the soda router: build takes the scope a jump is opened from (a page
 * scope, a context, or null) and gives a RouterBuilder.
 */
package com.didi.soda.customer.app

import com.didi.soda.router.RouterBuilder

object AppRouter {

    @JvmStatic fun build(scopeContext: Any?): RouterBuilder = RouterBuilder(scopeContext)
}
