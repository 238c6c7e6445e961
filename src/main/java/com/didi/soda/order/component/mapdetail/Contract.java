package com.didi.soda.order.component.mapdetail;

import com.didi.common.map.BestViewer;
import com.didi.soda.order.component.unimap.OrderUniMapPresenter;
import com.didi.soda.order.component.unimap.OrderUniMapView;

/**
 * Pairs the full-screen order map view with its presenter; the view zooms in and out around the
 * order's markers.
 */
public interface Contract {

    abstract class AbstractOrderMapFullScreenUniMapView extends OrderUniMapView<AbstractOrderMapFullScreenUniMapPresenter> {
        public abstract void doMapZoomInEvent(BestViewer.IBestViewListener listener);

        public abstract void doMapZoomOutEvent(BestViewer.IBestViewListener listener);
    }

    abstract class AbstractOrderMapFullScreenUniMapPresenter extends OrderUniMapPresenter<AbstractOrderMapFullScreenUniMapView> {
    }
}
