package com.didi.soda.order.component.main;

import com.didi.soda.order.component.unimap.OrderUniMapPresenter;
import com.didi.soda.order.component.unimap.OrderUniMapView;

/**
 * Pairs the order page's main map view with its presenter; the presenter also hears taps on the
 * map.
 */
public interface Contract {

    abstract class AbstractOrderMainUniMapView extends OrderUniMapView<AbstractOrderMainUniMapPresenter> {
    }

    abstract class AbstractOrderMainUniMapPresenter extends OrderUniMapPresenter<AbstractOrderMainUniMapView> {
        public abstract void onMapSingleTap();
    }
}
