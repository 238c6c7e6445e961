/*
 * Hosts a Flutter grocery page inside one tab of the tab bar. onCreateView keeps the hosting
 * PageWrapper and returns an empty FrameLayout. onCreate then builds a GroceryFlutterPage from
 * this controller's arguments and makes it the root page of a child page instrument bound to that
 * layout. Pause, later resumes, stop and tab visibility are forwarded to the Flutter page, and
 * page pushes it requests go to this controller's navigator. onDestroy detaches the instrument's
 * router from the host controller.
 */
package com.didi.soda.home.page

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.didi.app.nova.skeleton.Page
import com.didi.app.nova.skeleton.internal.page.PageFactory
import com.didi.app.nova.skeleton.internal.page.PageInstrumentImpl
import com.didi.app.nova.skeleton.internal.page.PageWrapper
import com.didi.soda.customer.app.AppDependencies
import com.didi.soda.customer.flutter.geocery.GroceryFlutterPage
import com.didi.soda.customer.flutter.geocery.PagePushListener
import com.didi.soda.customer.widget.tabbar.ComponentController
import com.didi.soda.uni_fe_customer_business.business.polymer.TabEventService
import logging.AppLogger
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker

class GroceryComponentController : ComponentController() {

    /**
     * Both lateinit fields are set only in onCreateView, and initFlutterPage reads both, so
     * onCreateView must run before onCreate.
     */
    lateinit var host: PageWrapper
    lateinit var tabRootLayout: FrameLayout

    var flutterPage: GroceryFlutterPage? = null
    /**
     * Stays false until the first visibility change has been handled, so that change reaches the
     * Flutter page but not TabEventService.
     */
    var tabVisibilityReported = false
    /**
     * Child instrument whose router holds the Flutter page; onDestroy needs it to unhook that
     * router from the host.
     */
    private var pageInstrument: PageInstrumentImpl? = null

    // The first resume is not forwarded to the Flutter page
    private var isFirstResume = true

    override fun onCreateView(context: Context): View {
        // The cast throws ClassCastException if the view is created with any context that is not a
        // PageWrapper.
        host = context as PageWrapper
        tabRootLayout = FrameLayout(context)
        return tabRootLayout
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.info("TabBarComponentController", ">>>>> params = ${getArgs()}")
        initFlutterPage()

        flutterPage?.startIntercepting()
    }

    override fun onDestroy() {
        // The child router is removed before super.onDestroy runs; if pageInstrument was never
        // set, nothing is removed.
        pageInstrument?.router?.let { childRouter ->
            host.controller.removeChildRouter(childRouter)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        flutterPage?.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        } else {
            flutterPage?.onResume()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        flutterPage?.onStop()
    }

    override fun onTabVisibilityChanged(visible: Boolean, fromUser: Boolean, clickSelf: Boolean) {
        super.onTabVisibilityChanged(visible, fromUser, clickSelf)
        flutterPage?.setVisible(visible)
        // takeIf skips the report on the first call, so e.g. the first visible=true is not
        // reported, while every later change is.
        ServiceLocator.getService(TabEventService::class.java)?.takeIf { tabVisibilityReported }?.onGroceryVisibilityChanged(visible)
        tabVisibilityReported = true
    }

    private fun initFlutterPage() {
        flutterPage = PageFactory.newInstance(
            GroceryFlutterPage::class.java,
            Bundle().apply {
                val path = getArgs()?.getString("path")
                // A missing or empty path is only tracked, not fatal: the page is still built,
                // with an empty string as its path.
                if (path.isNullOrEmpty()) {
                    ErrorTracker.track("GeoceryError", "p=${getArgs()}")
                }
                putString("path", path ?: "")
                // If the arguments carry no params bundle, null is stored; otherwise
                // isFromTabbar=true is added to that bundle before it is passed on.
                putBundle("params", getArgs()?.getBundle("params")?.apply {
                    putBoolean("isFromTabbar", true)
                })
            },
            AppDependencies.pageOptions(getScopeContext())
        ) as GroceryFlutterPage
        flutterPage?.setListener(object : PagePushListener {
            override fun onPush(page: Page?) {
                getNavigator().push(page)
            }

            override fun onPushForResult(page: Page?) {
                getNavigator().pushForResult(page)
            }
        })

        // The key comes from the layout's hash code, e.g. 12345 gives tab-flutter-12345, so the
        // same layout always maps to the same key.
        val tabKey = buildTabKey(tabRootLayout.hashCode().toString())
        pageInstrument = (host.getInstrument(tabRootLayout, tabKey, true) as PageInstrumentImpl).also {
            it.router.rebindIfNeeded()
            // An instrument that already has a root page keeps it; the new flutterPage becomes
            // root only when none exists, after the router is rebound.
            if (!it.hasRootPage()) {
                it.setRootPage(flutterPage)
            }
        }
    }

    private fun buildTabKey(key: String): String = "tab-flutter-$key"
}
