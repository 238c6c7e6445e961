/*
 * Wires the edit-address map to its view and presenter, and forwards plugin calls to the presenter
 * it created.
 */
package com.didi.soda.address.edit.unimap

import android.view.ViewGroup
import com.didi.soda.customer.component.fluttermap.CustomerMapComponent
import com.didi.soda.customer.flutter.plugin.listener.OnPluginResultListener

class AddressEditUniMapComponent(viewGroup: ViewGroup) :
    CustomerMapComponent<Contract.AbstractAddressEditUniMapView, Contract.AbstractAddressEditUniMapPresenter>(viewGroup) {

    /**
     * The presenter is stored here because callPlugin needs it; any call before onCreatePresenter
     * has run is dropped.
     */
    private var presenter: Contract.AbstractAddressEditUniMapPresenter? = null

    override fun onCreateView(): Contract.AbstractAddressEditUniMapView {
        return AddressEditUniMapView()
    }

    override fun onCreatePresenter(): Contract.AbstractAddressEditUniMapPresenter? {
        return AddressEditUniMapPresenter().apply {
            presenter = this
        }
    }

    override fun callPlugin(
        pageId: String?,
        action: String?,
        params: Map<String, Any>?,
        resultListener: OnPluginResultListener?,
    ) {
        presenter?.callPlugin(pageId, action, params, resultListener)
    }
}
