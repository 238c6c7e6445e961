/*
 * Redirects a web-page route to a grocery Flutter page when the URL in its WebConfig maps to a
 * grocery route with a non-empty path. It returns true only after the groceryBrandPageFromWeb page
 * has been opened. A missing config, a null route or an empty path returns false, and so does any
 * exception, after it has been reported and tracked.
 */
package com.didi.soda.customer.h5

import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.app.routeContext
import com.didi.soda.customer.flutter.geocery.GroceryFlutterConfig
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.router.Interceptor
import com.didi.soda.router.Request
import com.didi.soda.router.Route
import com.didi.soda.web.config.WebConfig
import reporting.ExceptionReporter
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker

class WebPageInterceptor : Interceptor {
    override fun intercept(request: Request?, route: Route?): Boolean {
        try {
            val webConfig = request?.getExtras()?.getParcelable<WebConfig>("WebPage.Key.WebConfig")
            webConfig?.let {
                val url = it.url
                val route = GroceryFlutterConfig.createGroceryRoute(url, null)
                route?.getPath()?.let {
                    if (it.isNotEmpty()) {
                        // The route context and source page come from the original request, and
                        // the grocery path and params are passed along for that page to use.
                        AppRouter.build(request?.routeContext()).setFromPage(request?.getFromPage()).path("groceryBrandPageFromWeb")
                            .putString("path", route.getPath()).params(route.getParams()).open()
                        return true
                    }
                }
            }
        } catch (ex: Exception) {
            ExceptionReporter.report(ex, ExceptionKind.UNEXPECTED)
            ErrorTracker.trackError("WebPageInterceptor", ex, request?.getUrl().toString())
        }
        return false
    }
}
