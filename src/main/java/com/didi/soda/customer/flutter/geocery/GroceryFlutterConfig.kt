/*
 * Decides whether a grocery web url should open as a Flutter page and builds the FlutterRoute for
 * it. createWebController takes the target from the url query parameter and passes all query
 * parameters on to createGroceryRoute. createGroceryRoute only considers paths that contain
 * /grocery, lazily loads the path mappings through isOpen, and uses the first mapping whose
 * segment matches. The mappings are a local list plus the brand page, extended from the Apollo
 * JSON unless only local config is used. They are loaded once per process, and every routing
 * decision is tracked with the mapping list attached.
 */
package com.didi.soda.customer.flutter.geocery

import android.net.Uri
import android.os.Bundle
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.app.constant.Const
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.tracker.OmegaTracker
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.GsonUtil
import com.google.gson.reflect.TypeToken
import reporting.ExceptionReporter
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker

/**
 * Decides whether a grocery url is opened in Flutter instead of H5, based on local and Apollo path mappings.
 */
object GroceryFlutterConfig {
    const val GROCERY_PATH = "/grocery"
    const val SCHEME_KEY = "isScheme"
    /**
     * needsInit guards the one-time load in isOpen. apolloEnabled ends up true only when the
     * Apollo JSON was non-empty and parsing it did not throw.
     */
    private var needsInit = true
    private var apolloEnabled = false
    private val pathMappings: MutableList<GroceryToFlutterEntity> = arrayListOf()

    fun createWebController(originalUrl: String): FlutterRoute? {
        try {
            val uri = Uri.parse(originalUrl)
            // Any failure, including a malformed url, is reported and tracked, and the method then
            // returns null.
            return createGroceryRoute(uri.getQueryParameter("url"), extractQueryBundle(uri))
        } catch (e: java.lang.Exception) {
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
            ErrorTracker.trackError("GetWebControllerError", e, originalUrl.toString())
        }
        return null
    }

    fun createGroceryRoute(groceryUrl: String?, paramsFromScheme: Bundle?): FlutterRoute? {
        try {
            if (!groceryUrl.isNullOrEmpty()) {
                val uri = Uri.parse(groceryUrl)
                // contains matches anywhere in the path, so /a/grocery/b qualifies as well as
                // /grocery.
                if (uri.path?.contains(GROCERY_PATH) == true) {
                    // Loads the path mappings on first use
                    isOpen()
                    val flutterPath = findFlutterPath(uri)
                    if (!flutterPath.isNullOrEmpty()) {
                        val bundle = Bundle()
                        // Open the search on pages matching the search path segment
                        if (uri.path?.contains(PathConfig.searchPathSegment()) == true) {
                            bundle.putInt("openSearch", 1)
                        }
                        bundle.putString("url", groceryUrl)
                        // Scheme parameters are copied after "url", so a same-named key overrides
                        // it. SCHEME_KEY is written last, so it is always false whatever the
                        // scheme carried.
                        paramsFromScheme?.apply {
                            bundle.putAll(this)
                        }
                        bundle.putBoolean(SCHEME_KEY, false)
                        trackRedirect(1, groceryUrl)
                        return FlutterRoute(flutterPath, bundle)
                    } else {
                        // A grocery url without a matching mapping is tracked with 0 and the
                        // method returns null. Urls outside /grocery are not tracked at all.
                        trackRedirect(0, groceryUrl)
                    }
                }
            }
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
            ErrorTracker.trackError("checkGroceryUrl", e, groceryUrl.toString())
        }
        return null
    }

    fun extractQueryBundle(originalUri: Uri): Bundle {
        val bundle = Bundle()
        // getQueryParameter returns the first decoded value, so a repeated key keeps only its
        // first value.
        originalUri.queryParameterNames?.forEach {
            bundle.putString(it, originalUri.getQueryParameter(it))
        }
        return bundle
    }

    fun findFlutterPath(groceryUri: Uri): String? {
        // The first mapping in list order wins: local mappings, then the brand entry, then any
        // Apollo entries. Entries with an empty segment never match. In local-only mode any
        // segment matches by path containment; otherwise the gated and search segments also
        // require groceryToFlutter to be on. So a path containing the brand segment matches
        // regardless of the flag, while one containing only the search segment matches only when
        // the flag is on.
        return pathMappings.firstOrNull {
            val segment = it.pathSegment
            if (segment.isNullOrEmpty()) {
                return@firstOrNull false
            } else {
                return@firstOrNull when {
                    GlobalContext.isLocalConfigOnly() -> groceryUri.path?.contains(segment) ?: false
                    segment == PathConfig.brandPathSegment() -> groceryUri.path?.contains(segment) ?: false
                    segment == PathConfig.gatedPathSegment() -> if (Const.ABConfigName.groceryToFlutter()) groceryUri.path?.contains(segment) ?: false else false
                    segment == PathConfig.searchPathSegment() -> if (Const.ABConfigName.groceryToFlutter()) groceryUri.path?.contains(segment) ?: false else false
                    else -> groceryUri.path?.contains(segment) ?: false
                }
            }
        }?.pathToFlutter
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller affect later lookups
     * and tracking.
     */
    fun getPathMappings(): MutableList<GroceryToFlutterEntity> {
        return pathMappings
    }

    fun isOpen(): Boolean {
        // After the first call this only returns the cached flag, and mappings are never added
        // again.
        if (!needsInit) return apolloEnabled

        needsInit = false
        // Add local configuration
        pathMappings.addAll(PathConfig.localMappings())
        // Both branches add the same brand entry. Local-only mode skips the Apollo JSON entirely
        // and leaves apolloEnabled false.
        if (GlobalContext.isLocalConfigOnly()) {
            pathMappings.add(
                GroceryToFlutterEntity().apply {
                    pathSegment = PathConfig.brandPathSegment()
                    pathToFlutter = "/grocery_brand"
                }
            )
        } else {
            // Brand page
            pathMappings.add(
                GroceryToFlutterEntity().apply {
                    pathSegment = PathConfig.brandPathSegment()
                    pathToFlutter = "/grocery_brand"
                }
            )
            // Further mappings come from the Apollo configuration
            val apolloJson = CustomerApolloUtil.getGroceryFlutterConfig()
            if (apolloJson?.isNotEmpty() == true) {
                // The flag is set before parsing, so a null parse result leaves it true with no
                // entries added. An exception resets it to false before any Apollo entries are
                // added.
                apolloEnabled = true
                try {
                    val type = object : TypeToken<List<GroceryToFlutterEntity>>() {}.type
                    val list: List<GroceryToFlutterEntity>? = GsonUtil.fromJsonType(apolloJson, type)
                    if (list != null) {
                        pathMappings.addAll(list)
                    }
                } catch (e: Exception) {
                    ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
                    apolloEnabled = false
                    ErrorTracker.trackError("InitGroceryApollo", e, apolloJson.toString())
                }
            } else {
                apolloEnabled = false
            }
        }
        return apolloEnabled
    }

    /**
     * needRedirect is 1 when a Flutter route was built and 0 when a grocery url had no mapping.
     * The current mapping list is serialized into every event.
     */
    fun trackRedirect(needRedirect: Int, groceryUrl: String?) {
        // Tracks whether the grocery url is redirected
        OmegaTracker.Builder.create("tech_sailing_c_grocery_redirect_event")
            .addEventParam("need_redirect", needRedirect)
            .addEventParam("url", groceryUrl ?: "")
            .addEventParam("support_paths", GsonUtil.toJson(pathMappings))
            .build()
            .track()
    }
}
