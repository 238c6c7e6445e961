/*
 * The order's page: the Flutter route "/order_page" for the order in the arguments ("orderId"),
 * with the order's main map under it, which the Flutter side creates as view type
 * GLCOrderMainMap.
 */
package com.didi.soda.order.flutterpage

import android.view.View
import com.didi.soda.customer.component.fluttermap.AbstractUniMapFlutterPage
import com.didi.soda.customer.component.fluttermap.CustomerMapComponent
import com.didi.soda.customer.flutter.plugin.CustomerUniMapPlugin
import com.didi.soda.customer.map.UniMapServiceActionModel
import com.didi.soda.order.component.main.OrderMainUniMapComponent

class OrderPage : AbstractUniMapFlutterPage() {

    override fun createComponent(actionModel: UniMapServiceActionModel, uniMapKey: String): CustomerMapComponent<*, *>? {
        return if (actionModel.viewType == CustomerUniMapPlugin.ORDER_MAIN_MAP) {
            OrderMainUniMapComponent(mapContainer)
        } else {
            null
        }
    }

    override fun onCreate(view: View) {
        if (scopeContext?.bundle?.getString("path").isNullOrEmpty()) {
            scopeContext?.bundle?.putString("path", "/order_page")
        }
        super.onCreate(view)
    }
}
