/*
 * A Flutter page that links the global cart service plugin to a GlobalCartLogicComponent. onCreate
 * registers a callback with the service only when the service is a GlobalCartPluginImpl.
 * setupComponents creates the component that the callback forwards to, and onFinalize unregisters
 * the same callback. It also takes the global cart's entry route, globalCartPage, whose
 * GlobalCartInterceptor opens this page or the tabbed container by the toggles.
 */
package com.didi.soda.globalcart.page

import android.os.Bundle
import android.view.View
import com.didi.rfusion.R
import com.didi.rlab.uni_customer_business.UBUniAPI
import com.didi.rlab.uni_customer_business.business.cartList.CustomerCartListServicesNa
import com.didi.soda.customer.flutter.CustomerFlutterPage
import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener
import com.didi.soda.globalcart.component.logic.GlobalCartLogicComponent
import com.didi.soda.globalcart.support.GlobalCartPluginImpl
import com.didi.soda.router.Router
import com.didi.soda.customer.flutter.plugin.listener.PluginListener
import com.didi.soda.router.Route

@Route(value = ["globalCartFlutterPage", "globalCartPage"], interceptors = [GlobalCartInterceptor::class])
class GlobalCartFlutterPage : CustomerFlutterPage() {
    private var logicComponent: GlobalCartLogicComponent? = null
    private var pluginImpl: GlobalCartPluginImpl? = null

    /**
     * One field instance is kept so the same object is passed to both registerCallback and
     * unregisterCallback.
     */
    private val pluginCallback = object : PluginListener {
        override fun callPlugin(action: String, params: Map<String, Any>?, resultListener: OnPluginResultListener?) {
            // Calls that arrive before setupComponents has run are dropped, because logicComponent
            // is still null.
            logicComponent?.callPlugin(action, params, resultListener)
        }
    }

    companion object {
        const val pageName = "GlobalCartFlutterPage"
    }

    override fun onCreate(view: View) {
        super.onCreate(view)
        val impl = UBUniAPI.get(CustomerCartListServicesNa::class.java)
        // Any other service type registers nothing and leaves pluginImpl null, so onFinalize skips
        // unregistering.
        if (impl is GlobalCartPluginImpl) {
            pluginImpl = impl
            impl.registerCallback(pluginCallback)
        }
    }

    override fun onFinalize() {
        super.onFinalize()
        // Unregister the plugin callback.
        pluginImpl?.unregisterCallback(pluginCallback)
    }

    override fun setupComponents(container: View?) {
        super.setupComponents(container)
        val logicComponent = GlobalCartLogicComponent(mRootView)
        this.logicComponent = logicComponent
        addComponent(logicComponent)

    }

    override fun onPageResult(bundle: Bundle?) {
        super.onPageResult(bundle)
        // A null result is not passed on to the component.
        if (bundle != null) {
            logicComponent?.deliverPageResult(bundle)
        }
    }

    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
        mRootView.setBackgroundColor(resources.getColor(R.color.rf_color_white_100_FFFFFF))
    }

    override fun alias(): String = Router.getPageId(GlobalCartFlutterPage::class.java)

}
