/*
 * Hosts a Flutter cart screen embedded in a tab and bridges it to native logic. setupComponents
 * creates a GlobalCartLogicComponent, and onCreate attaches a binder to the cart plugin that
 * forwards plugin calls to that component. onFinalize detaches the binder again. Once
 * enableDelegation is called, finish calls are swallowed and pushes go to pushHandler. A closing
 * flag, set by finish or back, stops later pause and stop work, and customer resume runs only
 * after the first resume.
 */
package com.didi.soda.globalcart.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.didi.app.nova.skeleton.Page
import com.didi.rfusion.R
import com.didi.rlab.uni_customer_business.UBUniAPI
import com.didi.rlab.uni_customer_business.business.cartList.CustomerCartListServicesNa
import com.didi.soda.customer.flutter.CustomerFlutterPage
import com.didi.soda.customer.flutter.geocery.PagePushListener
import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener
import com.didi.soda.globalcart.component.logic.GlobalCartLogicComponent
import com.didi.soda.globalcart.support.GlobalCartPluginImpl

import com.didi.soda.customer.flutter.plugin.listener.PluginListener
import logging.AppLogger

class GlobalCartPageInTab : CustomerFlutterPage() {

    /**
     * When true, both finish overloads do nothing and push or pushForResult go to pushHandler
     * instead of the page's own navigation.
     */
    private var delegated = false

    private var visible = false

    /**
     * Used only while delegated; if it is null then, pushed pages are dropped.
     */
    var pushHandler: PagePushListener? = null

    private var logicComponent: GlobalCartLogicComponent? = null

    private var pluginImpl: GlobalCartPluginImpl? = null

    /**
     * Forwards plugin calls to the logic component. Before setupComponents has stored one, calls
     * are ignored.
     */
    private val pluginListener: PluginListener = object : PluginListener {
        override fun callPlugin(action: String, map: Map<String, Any>?, onPluginResultListener: OnPluginResultListener?) {
            val cartLogicComponent = logicComponent
            cartLogicComponent?.callPlugin(action, map, onPluginResultListener)
        }
    }

    /**
     * Set by finish() and onHandleBack and never reset; once true, onPause skips pauseCustomer and
     * onStop skips super.onStop.
     */
    private var closing = false

    /**
     * The first onResume follows creation, so resumeCustomer runs only from the second resume
     * onward.
     */
    private var firstResume = true

    fun enableDelegation() {
        this.delegated = true
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    /**
     * Marks closing even when delegated, so the page's own pause and stop handling is skipped
     * afterwards.
     */
    override fun finish() {
        this.closing = true

        if (!delegated) {
            super.finish()
        }
    }

    /**
     * Unlike finish(), this overload leaves closing unchanged.
     */
    override fun finish(data: Bundle?) {
        if (!delegated) {
            super.finish(data)
        }
    }

    override fun setupComponents(container: View?) {
        super.setupComponents(container)
        // Kept in a field so lifecycle callbacks, page results and plugin forwarding can reach it;
        // each of them null-checks it.
        val component = GlobalCartLogicComponent(mRootView)
        logicComponent = component

        addComponent(component)
    }

    override fun onCreate(view: View) {
        // Written before super.onCreate, so the flag is already in the bundle when the base page
        // is created.
        scopeContext?.bundle?.putBoolean("isEmbedPage", true)

        super.onCreate(view)

        val plugin = UBUniAPI.get(CustomerCartListServicesNa::class.java)
        // The binder is attached only when the registered service is a GlobalCartPluginImpl;
        // otherwise pluginImpl stays null and onFinalize detaches nothing.
        if (plugin is GlobalCartPluginImpl) {
            pluginImpl = plugin
            plugin.registerCallback(pluginListener)
        }
        AppLogger.e(TAG, " ---------- onCreate ")
    }

    override fun onStart() {
        super.onStart()
        AppLogger.e(TAG, " ---------- onStart ")
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        } else {
            logicComponent?.resumeCustomer()
        }
        AppLogger.e(TAG, " ---------- onResume ")
    }


    override fun onPause() {
        super.onPause()
        if (!closing) {
            logicComponent?.pauseCustomer()
            AppLogger.e(TAG, " ---------- onPause ")
        }
    }

    override fun onStop() {
        // While closing, the base onStop is skipped entirely, not just the logging.
        if (!closing) {
            super.onStop()
            AppLogger.e(TAG, " ---------- onStop ")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        logicComponent?.destroyCustomer()
        AppLogger.e(TAG, " ---------- onDestroy ")
    }

    override fun onFinalize() {
        super.onFinalize()
        // Detaches the same listener instance attached in onCreate.
        pluginImpl?.unregisterCallback(pluginListener)
    }

    override fun push(page: Page?) {
        if (delegated) {
            pushHandler?.onPush(page)
        } else {
            super.push(page)
        }
    }

    override fun pushForResult(page: Page?) {
        if (delegated) {
            pushHandler?.onPushForResult(page)
        } else {
            super.pushForResult(page)
        }
    }


    override fun onPageResult(resultBundle: Bundle?) {
        super.onPageResult(resultBundle)
        // Null results reach the base class but are not passed to the logic component.
        if (resultBundle != null) {
            logicComponent?.deliverPageResult(resultBundle)
        }
    }

    companion object {
        const val TAG = "GlobalCartPageInTab"
    }

    override fun onHandleBack(): Boolean {
        // Marks closing, then returns false so the back press is not consumed here.
        this.closing = true
        return false
    }

    override fun onInflateFlutterLayout(inflater: LayoutInflater, container: FrameLayout?): View {
        val rootView: View =
            inflater.inflate(com.didi.soda.customer.R.layout.customer_global_cart_and_favor_layout, container, false)
        val cartContainer: FrameLayout =
            rootView.findViewById(com.didi.soda.customer.R.id.grocery_root_view)
        // The Flutter view goes into the inner grocery_root_view container, and the outer inflated
        // root is returned.
        cartContainer.addView(createFlutterView(rootView.context))
        return rootView
    }

    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
        // The rf_color_white_100_FFFFFF background is applied only once the Flutter UI has been
        // displayed.
        mRootView.setBackgroundColor(resources.getColor(R.color.rf_color_white_100_FFFFFF))
    }
}
