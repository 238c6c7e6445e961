/*
 * A Flutter page with native maps under its Flutter view. When the Flutter side creates a map
 * (the uni-map plugin's "onCreate" with the page's id), the page asks createComponent for the map
 * of that view type and lays it into mapContainer; every later call for that map goes to its
 * component, and "onDestroy" takes it away. A map's events go back through the plugin with the
 * map's action model.
 */
package com.didi.soda.customer.component.fluttermap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.soda.customer.flutter.CustomerFlutterPage
import com.didi.soda.customer.flutter.plugin.CustomerUniMapPlugin
import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener
import com.didi.soda.customer.flutter.plugin.listener.PluginListener
import com.didi.soda.customer.map.UniMapServiceActionModel

abstract class AbstractUniMapFlutterPage : CustomerFlutterPage(), PluginListener {

    lateinit var mapContainer: FrameLayout
        private set

    private val maps = HashMap<String, CustomerMapComponent<*, *>>()

    /** The map for the action model's view type, or null when the page has none of that type. */
    abstract fun createComponent(actionModel: UniMapServiceActionModel, uniMapKey: String): CustomerMapComponent<*, *>?

    override fun onInflateFlutterLayout(inflater: LayoutInflater, container: FrameLayout?): View {
        val root = FrameLayout(inflater.context)
        mapContainer = FrameLayout(inflater.context)
        val full = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        root.addView(mapContainer, full)
        root.addView(createFlutterView(inflater.context), full)
        return root
    }

    override fun onCreate(view: View) {
        super.onCreate(view)
        uniMapPlugin.registerCallback(this)
    }

    override fun callPlugin(action: String?, params: MutableMap<String, Any>?, resultListener: OnPluginResultListener?) {
        val model = params?.get("actionParams") as? UniMapServiceActionModel ?: return
        val pageId = model.pageId ?: ""
        val key = model.mapViewId ?: pageId
        if (action == CustomerUniMapPlugin.ON_CREATE + pageId && !maps.containsKey(key)) {
            val map = createComponent(model, key) ?: return
            map.setUniMapActionHandler { method, args, result ->
                @Suppress("UNCHECKED_CAST")
                uniMapPlugin.invokeUniMapMethod(model, method, args as Map<String, Any>?, result)
            }
            maps[key] = map
            addComponent(map)
        }
        maps[key]?.callPlugin(pageId, action, params, resultListener)
        if (action == CustomerUniMapPlugin.ON_DESTROY + pageId) {
            maps.remove(key)?.let { removeComponent(it) }
        }
    }

    override fun onDestroy() {
        uniMapPlugin.unregisterCallback(this)
        super.onDestroy()
    }
}
