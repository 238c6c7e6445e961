/*
 * The address page (CustomerAddressManager.ADDRESS_ROUTE): the Flutter address route, with the
 * native maps that its Flutter side creates under it: the preview map of the address being edited
 * (GLCAddressEditMap) and the drag-pin map that adjusts it (GLCAddressDragMap).
 */
package com.didi.soda.address.page

import android.view.View
import com.didi.soda.address.drag.unimap.AddressDragUniMapComponent
import com.didi.soda.address.edit.unimap.AddressEditUniMapComponent
import com.didi.soda.customer.component.fluttermap.AbstractUniMapFlutterPage
import com.didi.soda.customer.component.fluttermap.CustomerMapComponent
import com.didi.soda.customer.flutter.plugin.CustomerUniMapPlugin
import com.didi.soda.customer.map.UniMapServiceActionModel
import com.didi.soda.router.Route

@Route("addressPage")
class AddressFlutterPage : AbstractUniMapFlutterPage() {

    override fun createComponent(actionModel: UniMapServiceActionModel, uniMapKey: String): CustomerMapComponent<*, *>? {
        return when (actionModel.viewType) {
            CustomerUniMapPlugin.ADDRESS_EDIT_MAP -> AddressEditUniMapComponent(mapContainer)
            CustomerUniMapPlugin.ADDRESS_DRAG_MAP -> AddressDragUniMapComponent(mapContainer)
            else -> null
        }
    }

    override fun onCreate(view: View) {
        if (scopeContext?.bundle?.getString("path").isNullOrEmpty()) {
            scopeContext?.bundle?.putString("path", "/address_page")
        }
        super.onCreate(view)
    }
}
