/*
 * Declares a map view and presenter as abstract base types, each generic over the other so they
 * are bound as a pair.
 */
package com.didi.soda.address.edit.unimap;

import com.didi.soda.customer.component.fluttermap.CustomerMapView;
import com.didi.soda.customer.component.fluttermap.MapBasePresenter;

public interface Contract {
    public abstract class AbstractAddressEditUniMapView extends CustomerMapView<AbstractAddressEditUniMapPresenter> {
        public abstract void drawOrUpdateBarView();
    }

    /**
     * Adds no members to MapBasePresenter; it only fixes the view type to
     * AbstractAddressEditUniMapView.
     */
    public abstract class AbstractAddressEditUniMapPresenter extends MapBasePresenter<AbstractAddressEditUniMapView> {

    }

}
