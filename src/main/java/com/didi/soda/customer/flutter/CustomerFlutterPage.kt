/*
 * A page whose screen is a Flutter route: the arguments' "path" names the route and the
 * arguments go to it. The page runs a Flutter engine with the app's plugins registered on it (as
 * Flutter's engine does), its uni-map plugin attached and the app's event senders (tab, bill,
 * login) on its messenger, and lays out the Flutter view
 * through onInflateFlutterLayout. Here the engine is the stand-in in stubs/ (no Dart runs), so
 * the Flutter view stays empty while the page's native parts and plugin channels work.
 * Routed itself as the app's common Flutter pages, which open the route their "path" names
 * (the order list's review pages and its review pop-up).
 */
package com.didi.soda.customer.flutter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.rlab.uni_customer_business.business.order.OrderMapActionService
import com.didi.soda.customer.base.pages.AbstractCustomerPage
import com.didi.soda.customer.flutter.plugin.CustomerUniMapPlugin
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.router.Route
import com.didi.soda.uni_fe_customer_business.business.polymer.BillEventService
import com.didi.soda.uni_fe_customer_business.business.polymer.LoginEventService
import com.didi.soda.uni_fe_customer_business.business.polymer.TabEventService
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugins.GeneratedPluginRegistrant

@Route("flutterCommonPage", "flutterTransferCommonPage")
open class CustomerFlutterPage : AbstractCustomerPage() {

    var flutterEngine: FlutterEngine? = null
        private set

    val uniMapPlugin = CustomerUniMapPlugin()

    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null

    private var flutterView: View? = null

    /** The page's root view, the layout around its Flutter view. */
    lateinit var mRootView: ViewGroup
        private set

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val engine = FlutterEngine(inflater.context)
        flutterEngine = engine
        GeneratedPluginRegistrant.registerWith(engine)
        pluginBinding = FlutterPlugin.FlutterPluginBinding(inflater.context.applicationContext, engine).also {
            uniMapPlugin.onAttachedToEngine(it)
        }
        OrderMapActionService().setup(engine.dartExecutor)
        ServiceLocator.getService(TabEventService::class.java).setMessenger(engine.dartExecutor)
        ServiceLocator.getService(BillEventService::class.java).setMessenger(engine.dartExecutor)
        ServiceLocator.getService(LoginEventService::class.java).setMessenger(engine.dartExecutor)
        return onInflateFlutterLayout(inflater, container as? FrameLayout).also { if (it is ViewGroup) mRootView = it }
    }

    /** The page's layout around its Flutter view; by default the Flutter view alone. */
    open fun onInflateFlutterLayout(inflater: LayoutInflater, container: FrameLayout?): View {
        val root = FrameLayout(inflater.context)
        root.addView(createFlutterView(inflater.context))
        return root
    }

    /** The view the route at the arguments' "path" is drawn in, once the page is created. */
    fun createFlutterView(context: Context): View {
        return FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            flutterView = this
        }
    }

    /** Starts the route: the arguments' "path", which subclasses set before this runs. */
    override fun onCreate(view: View) {
        super.onCreate(view)
        flutterView?.tag = args?.getString("path")
        onFlutterUiDisplayed()
    }

    /** The Flutter view shows the route (here at once: no Dart draws it). */
    open fun onFlutterUiDisplayed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        pluginBinding?.let { uniMapPlugin.onDetachedFromEngine(it) }
        pluginBinding = null
        flutterEngine?.destroy()
        flutterEngine = null
    }
}
