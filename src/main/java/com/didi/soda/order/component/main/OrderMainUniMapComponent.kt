/*
 * Supplies the main order map screen's presenter and view to the base uni-map component; each
 * factory override builds a fresh instance and holds no state.
 */
package com.didi.soda.order.component.main

import android.view.ViewGroup
import com.didi.soda.order.component.unimap.AbstractOrderUniMapComponent

class OrderMainUniMapComponent(viewGroup: ViewGroup?) :
    AbstractOrderUniMapComponent<Contract.AbstractOrderMainUniMapView, Contract.AbstractOrderMainUniMapPresenter>(
        viewGroup
    ) {

    override fun onCreatePresenter(): Contract.AbstractOrderMainUniMapPresenter {
        return OrderMainUniMapPresenter()
    }

    override fun onCreateView(): Contract.AbstractOrderMainUniMapView {
        return OrderMainUniMapView()
    }
}
