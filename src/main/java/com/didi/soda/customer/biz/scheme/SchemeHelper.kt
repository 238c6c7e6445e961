/*
 * Opens a link the app was handed (a notification, a deep link, a banner or card): a
 * gsodacustomer://<route>?k=v address opens that route with the query as extras; an http(s)
 * address opens the webPage route with it as the url of a WebConfig (a "${locale}" in it becomes
 * the app's language tag), which the route's interceptor may send to a grocery Flutter page. The
 * from page, a title (passed on as "title") and the scope the jump starts from are optional;
 * forResult makes the opening page wait for the result. Returns whether a page opened.
 * A membership link (gsodacustomer://membershipFloat?salesChannel=..&skydomeResourceId=.., the
 * button of a membership pop-up) opens no page: with the scope it starts from, it loads the home
 * membership float.
 */
package com.didi.soda.customer.biz.scheme

import android.net.Uri
import android.os.Bundle
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.home.topgun.component.membership.MembershipConcurrentLoader
import com.didi.soda.router.Router
import com.didi.soda.router.RouterBuilder
import com.didi.soda.web.config.WebConfig
import logging.AppLogger
import java.util.Locale

object SchemeHelper {

    private const val TAG = "SchemeHelper"
    private const val WEB_PAGE = "webPage"
    private const val MEMBERSHIP_FLOAT = Router.SCHEME + "://membershipFloat"

    @JvmStatic
    @JvmOverloads
    fun dispatch(scheme: String?, fromPage: String? = null, title: String? = null, scopeContext: Any? = null, forResult: Boolean = false): Boolean {
        if (scheme.isNullOrBlank()) {
            return false
        }
        val url = scheme.trim()
        if (url.startsWith(MEMBERSHIP_FLOAT) && scopeContext is ScopeContext) {
            MembershipConcurrentLoader.load(scopeContext, url)
            return true
        }
        val builder = RouterBuilder(scopeContext).setFromPage(fromPage)
        if (url.startsWith("http://", true) || url.startsWith("https://", true)) {
            val config = WebConfig().apply { this.url = url.replace("\${locale}", Locale.getDefault().toLanguageTag()) }
            builder.path(WEB_PAGE).params(Bundle().apply { putParcelable(WebConfig.KEY, config) })
        } else if (url.startsWith(Router.SCHEME + "://")) {
            builder.path(url)
        } else {
            AppLogger.e(TAG, "not an app link: $url")
            return false
        }
        if (!title.isNullOrEmpty()) {
            builder.putString("title", title)
        }
        return if (forResult) builder.openForResult() else builder.open()
    }

    @JvmStatic
    fun dispatch(uri: Uri?, fromPage: String?, title: String?, forResult: Boolean): Boolean =
        dispatch(uri?.toString(), fromPage, title, null, forResult)

    @JvmStatic
    fun dispatch(scheme: String?, fromPage: String?, title: String?, forResult: Boolean): Boolean =
        dispatch(scheme, fromPage, title, null, forResult)
}
