/*
 * What a page opened from another page gets from its parent: page options, a Bundle merged into
 * the new page's arguments that names the parent scope (pageOptions).
 * parseBusinessContext gives a page opened with such options the app's BusinessContext (the
 * shared map and page host), which MainActivity sets.
 */
package com.didi.soda.customer.app

import android.os.Bundle
import com.didi.app.nova.skeleton.ScopeContext
import logging.AppLogger

object AppDependencies {

    const val KEY_PARENT_PAGE = "page_options_parent"

    @JvmStatic
    var businessContext: Any? = null

    @JvmStatic
    fun pageOptions(scopeContext: ScopeContext?): Bundle? {
        scopeContext ?: return null
        return Bundle().apply { putString(KEY_PARENT_PAGE, scopeContext.alias()) }
    }

    @JvmStatic
    fun parseBusinessContext(args: Bundle?): Any? =
        if (args?.containsKey(KEY_PARENT_PAGE) == true) businessContext else null

    /** Logs that a page of a kind opened, under its parent's and its own names. */
    @JvmStatic
    fun trackOpen(scopeContext: ScopeContext?, kind: String, alias: String?) {
        AppLogger.info("AppDependencies", "open $kind $alias from ${scopeContext?.alias()}")
    }
}
