/*
 * Registers the full-screen order map page under a route and creates its map component on demand.
 * When the base page asks for a component, only the full-screen view type yields one, built inside
 * the page's map container.
 */
package com.didi.soda.order.flutterpage

import android.view.View

import com.didi.soda.customer.component.fluttermap.AbstractUniMapFlutterPage
import com.didi.soda.customer.component.fluttermap.CustomerMapComponent
import com.didi.soda.customer.map.UniMapServiceActionModel
import com.didi.soda.order.component.mapdetail.OrderMapFullScreenUniMapComponent

import com.didi.soda.router.Route

import androidx.annotation.Keep

@Route("orderMapFullScreenPage")
@Keep
class OrderMapFullScreenFlutterPage : AbstractUniMapFlutterPage() {

    override fun createComponent(
        actionModel: UniMapServiceActionModel,
        uniMapKey: String
    ): CustomerMapComponent<*, *>? {
        // Any other view type returns null, so this page builds no component for it.
        if (actionModel.viewType == "GLCOrderFullScreenMap") {
            return OrderMapFullScreenUniMapComponent(mapContainer)
        } else {
            return null
        }
    }

    override fun onCreate(view: View) {
        super.onCreate(view)
    }

    override fun setupComponents(container: View?) {
        super.setupComponents(container)
    }
}
