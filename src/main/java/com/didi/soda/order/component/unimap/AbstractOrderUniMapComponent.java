/*
 * Ties an order map view and presenter to the customer map component, only passing the container
 * view group up to the parent.
 */
package com.didi.soda.order.component.unimap;

import android.view.ViewGroup;

import com.didi.soda.customer.component.fluttermap.CustomerMapComponent;

public abstract class AbstractOrderUniMapComponent<V extends AbstractOrderMapContract.AbstractOrderUniMapView<?>, P extends AbstractOrderMapContract.AbstractOrderUniMapPresenter<?>> extends CustomerMapComponent<V, P> {

    public AbstractOrderUniMapComponent(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
