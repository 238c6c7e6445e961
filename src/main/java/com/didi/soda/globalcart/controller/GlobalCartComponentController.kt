/*
 * Embeds a GlobalCartPageInTab inside a tab of the host page. createView must run first, because
 * it sets the lateinit host and root layout that onCreate reads when attaching the page. The
 * embedded page is created through PageFactory, sends its pushes to the host page, and is
 * installed as the root of a page instrument keyed to this tab's layout. Lifecycle, visibility and
 * result events are then relayed to it, and onDestroy removes the instrument's router from the
 * host controller.
 */
package com.didi.soda.globalcart.controller

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.didi.app.nova.skeleton.Page
import com.didi.app.nova.skeleton.internal.page.PageFactory
import com.didi.app.nova.skeleton.internal.page.PageInstrumentImpl
import com.didi.app.nova.skeleton.internal.page.PageWrapper
import com.didi.soda.customer.app.AppDependencies
import com.didi.soda.customer.widget.tabbar.CustomerComponentController
import com.didi.soda.globalcart.omega.GlobalCartOmegaHelper
import com.didi.soda.globalcart.page.GlobalCartPageInTab
import com.didi.soda.customer.flutter.geocery.PagePushListener
import logging.AppLogger
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker

class GlobalCartComponentController : CustomerComponentController() {

    /**
     * The layout hosting the embedded page.
     */
    private lateinit var tabRootLayout: FrameLayout

    /**
     * The embedded global cart page.
     */
    private var tabPage: GlobalCartPageInTab? = null

    /**
     * The instrument holding the embedded page.
     */
    private var tabInstrument: PageInstrumentImpl? = null

    /**
     * The host page.
     */
    private lateinit var host: PageWrapper

    /**
     * Whether the tab has been shown at least once.
     */
    private var visibleOnce = false

    /**
     * The first resume is not forwarded to the embedded page.
     */
    private var skipNextResume = true

    override fun createView(context: Context): View {
        // The cast throws a ClassCastException if the context is not a PageWrapper, so this
        // controller only works inside such a host.
        host = context as PageWrapper
        tabRootLayout = FrameLayout(context)
        return tabRootLayout
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.e(TAG, ">>>>> params = ${getParams()}")
        // enableDelegation comes after attachTabPage because tabPage stays null until the page is
        // attached, and the safe call would do nothing.
        attachTabPage()
        tabPage?.enableDelegation()
    }

    override fun onRecoverToStartState() {
        super.onRecoverToStartState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this step the host controller would keep a child router pointing at the
        // destroyed tab page.
        tabInstrument?.router?.let {
            host.controller.removeChildRouter(it)
        }
    }


    override fun onPageResult(data: Bundle?) {
        super.onPageResult(data)
        tabPage?.onPageResult(data)
    }

    override fun onPause() {
        super.onPause()
        tabPage?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume is dropped. The flag is never set back, so every later resume
        // reaches the embedded page.
        if (skipNextResume) {
            skipNextResume = false
        } else {
            tabPage?.onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        tabPage?.onStop()
    }

    /**
     * Showing the tab makes the root layout VISIBLE and reports the selected state with value 1.
     * Hiding it uses GONE, and the embedded page is told the new visibility in both cases.
     */
    override fun onVisibleChanged(visible: Boolean, fromUser: Boolean, clickSelf: Boolean) {
        super.onVisibleChanged(visible, fromUser, clickSelf)
        if (visible) {
            tabRootLayout.visibility = View.VISIBLE
            if (!visibleOnce) {
                visibleOnce = true
            }
            GlobalCartOmegaHelper.trackSelectedStatus(1)

        } else {
            tabRootLayout.visibility = View.GONE
        }
        tabPage?.setVisible(visible)
    }

    override fun onStart() {
        super.onStart()
        tabPage?.onStart()
    }


    /**
     * Create the embedded page and wire the delegate.
     */
    private fun attachTabPage() {
        val args = Bundle()

        if ("/global_cart_page".isEmpty()) {
            ErrorTracker.track("GeoceryError", "p=${getParams()}")
        }
        args.putString("path", "/global_cart_page")
        val params = getParams()
        // If getParams() is null, no isFromTabbar flag is set and a null bundle is stored under
        // "params".
        params?.putBoolean("isFromTabbar", true)
        args.putBundle("params", params)

        val page = PageFactory.newInstance(GlobalCartPageInTab::class.java, args, AppDependencies.pageOptions((getHostPage().scopeContext)))

        tabPage = page as GlobalCartPageInTab
        // Pushes from the embedded page open on the host page, not inside the tab's own
        // instrument.
        tabPage?.pushHandler = object : PagePushListener {
            override fun onPush(page: Page?) {
                getHostPage().push(page)
            }

            override fun onPushForResult(page: Page?) {
                getHostPage().pushForResult(page)
            }
        }

        // The key comes from the layout's hash code. For example, a hash of 12345 gives
        // "tab-flutter-12345", so each root layout gets its own instrument.
        val instrumentKey = buildInstrumentKey(tabRootLayout.hashCode().toString())

        tabInstrument = (host.getInstrument(tabRootLayout, instrumentKey, true) as PageInstrumentImpl).apply {
            // The root is set only when the instrument has none, so an instrument returned again
            // for the same key keeps its existing root page.
            router.rebindIfNeeded()
            if (!hasRootPage()) setRootPage(tabPage)
        }
    }

    private fun buildInstrumentKey(tabId: String) = "$PREFIX_IN_TAB_INSTRUMENT$tabId"

    /**
     * Finish embedded page.
     */
    fun finishTabPage() {
        // The container page's back button calls this before finishing itself.
        tabPage?.finish()
    }

    companion object {
        private val TAG = "TabBarComponentController"
        private const val PREFIX_IN_TAB_INSTRUMENT = "tab-flutter-"
    }


}
