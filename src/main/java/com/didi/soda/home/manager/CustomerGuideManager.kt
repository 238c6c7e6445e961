/*
 * The home guide for first-time users: showGuide opens the guide page (route guidePage) once,
 * while the guide has never been shown, from the main page's scope. The guide page closes itself,
 * so dismissGuide (a tab switch) has nothing on the main page to hide; release forgets the page.
 */
package com.didi.soda.home.manager

import android.content.Context
import android.widget.FrameLayout
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.foundation.util.CustomerSystemUtil

class CustomerGuideManager private constructor() {

    private var container: FrameLayout? = null
    private var context: Context? = null
    private var scopeContext: ScopeContext? = null
    private var opened = false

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
    }

    fun dismissGuide() {
    }

    fun release() {
        container = null
        context = null
        scopeContext = null
        opened = false
    }

    companion object {
        private val instance = CustomerGuideManager()

        @JvmStatic
        fun getInstance(): CustomerGuideManager = instance
    }
}
