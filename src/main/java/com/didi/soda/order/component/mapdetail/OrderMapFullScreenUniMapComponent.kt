/*
 * Supplies the full-screen order map with its own presenter and view, fitting both into the
 * generic order map component, which holds the shared map behaviour.
 */
package com.didi.soda.order.component.mapdetail

import android.view.ViewGroup

import com.didi.soda.order.component.unimap.AbstractOrderUniMapComponent

class OrderMapFullScreenUniMapComponent(viewGroup: ViewGroup?) :
    AbstractOrderUniMapComponent<OrderMapFullScreenUniMapView, OrderMapFullScreenUniMapPresenter>(
        viewGroup
    ) {

    override fun onCreatePresenter(): OrderMapFullScreenUniMapPresenter {
        return OrderMapFullScreenUniMapPresenter()
    }

    override fun onCreateView(): OrderMapFullScreenUniMapView {
        return OrderMapFullScreenUniMapView()
    }
}
