/*
 * Pairs AddressDragUniMapView with AddressDragUniMapPresenter on the CustomerMapComponent base and
 * passes the container view group up. Each factory override creates a new instance.
 */
package com.didi.soda.address.drag.unimap

import android.view.ViewGroup
import com.didi.soda.customer.component.fluttermap.CustomerMapComponent

class AddressDragUniMapComponent(viewGroup: ViewGroup) : CustomerMapComponent<AddressDragUniMapView, AddressDragUniMapPresenter>(viewGroup) {

    companion object {
        @JvmField
        val TAG = "AddressDragUniMapComponent"
    }

    override fun onCreatePresenter(): AddressDragUniMapPresenter {
        return AddressDragUniMapPresenter()
    }

    override fun onCreateView(): AddressDragUniMapView {
        return AddressDragUniMapView()
    }

}
