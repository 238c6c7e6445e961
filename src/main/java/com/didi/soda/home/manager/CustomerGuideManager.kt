/*
 * The home guide for first-time users: showGuide opens the guide page (route guidePage) once,
 * while the guide has never been shown, from the main page's scope. dismissGuide (a tab switch,
 * the guide's skip or log in) closes the guide page alone while it is open, leaving the pages under
 * it (a linked page); release forgets the page.
 */
package com.didi.soda.home.manager

import android.content.Context
import android.widget.FrameLayout
import com.didi.app.nova.skeleton.Page
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.foundation.util.CustomerSystemUtil

class CustomerGuideManager private constructor() {

    private var container: FrameLayout? = null
    private var context: Context? = null
    private var scopeContext: ScopeContext? = null
    private var opened = false
    private var showing = false
    private var guide: Page? = null

    fun init(container: FrameLayout?, context: Context?, scopeContext: ScopeContext?) {
        this.container = container
        this.context = context
        this.scopeContext = scopeContext
    }

    fun showGuide() {
        val scope = scopeContext ?: return
        if (opened || CustomerSystemUtil.hasShownGuide()) {
            return
        }
        opened = AppRouter.build(scope).path("guidePage").open()
        guide = (scope.navigator as? Page)?.router?.top?.takeIf { opened }
        showing = opened
    }

    fun dismissGuide() {
        if (showing) {
            showing = false
            guide?.finish()
        }
    }

    fun release() {
        container = null
        context = null
        scopeContext = null
        opened = false
        showing = false
        guide = null
    }

    companion object {
        private val instance = CustomerGuideManager()

        @JvmStatic
        fun getInstance(): CustomerGuideManager = instance
    }
}
