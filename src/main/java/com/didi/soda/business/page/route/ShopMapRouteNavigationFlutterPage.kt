/*
 * Registers the page under the route "shopMapRouteNavigationPage" on top of the shared uni-map
 * Flutter page. It supplies a ShopMapRouteNavigationComponent only for the
 * "GLCShopRouteNavigationMap" view type. It also writes its page path into the scope bundle before
 * the base page's own creation runs.
 */
package com.didi.soda.business.page.route

import android.view.View
import com.didi.soda.business.component.route.ShopMapRouteNavigationComponent
import com.didi.soda.customer.component.fluttermap.AbstractUniMapFlutterPage
import com.didi.soda.customer.component.fluttermap.CustomerMapComponent
import com.didi.soda.customer.map.UniMapServiceActionModel
import com.didi.soda.router.Route
import androidx.annotation.Keep

@Route("shopMapRouteNavigationPage")
@Keep
class ShopMapRouteNavigationFlutterPage : AbstractUniMapFlutterPage() {

    override fun createComponent(actionModel: UniMapServiceActionModel, uniMapKey: String): CustomerMapComponent<*, *>? {
        // Only this exact view type gets a component; any other value returns null, so this page
        // builds nothing for it.
        return if (actionModel.viewType == "GLCShopRouteNavigationMap") {
            ShopMapRouteNavigationComponent(mapContainer)
        } else {
            null
        }
    }

    override fun onFinalize() {
        super.onFinalize()
    }

    override fun onCreate(view: View) {
        // The path goes in before super.onCreate so it is already in the bundle when base creation
        // runs; if scopeContext or its bundle is null the write is skipped.
        scopeContext?.bundle?.putString("path", "/shop_map_route_navigation_page")
        super.onCreate(view)
    }

    override fun setupComponents(container: View?) {
        super.setupComponents(container)
    }
}
