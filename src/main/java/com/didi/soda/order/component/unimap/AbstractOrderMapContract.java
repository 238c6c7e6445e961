/*
 * Declares the contract between the order map view and its presenter, each generic over the other
 * and built on the customer map base classes. The presenter drives the view through the drawing
 * and clearing methods and passes parsed plugin payloads. The view pulls the animation interval
 * and best-view framing from the presenter.
 */
package com.didi.soda.order.component.unimap;

import com.didi.common.map.BestViewer;
import com.didi.soda.customer.component.fluttermap.CustomerMapView;
import com.didi.soda.customer.component.fluttermap.MapBasePresenter;
import com.didi.soda.customer.foundation.rpc.entity.order.OrderMapPluginEntity;
import bestview.BestViewModel;

import org.jetbrains.annotations.NotNull;

public interface AbstractOrderMapContract {

    /**
     * Each show or update method takes a non-null payload describing what to draw, while the clear
     * and marker-toggle methods need no data.
     */
    abstract class AbstractOrderUniMapView<P extends AbstractOrderUniMapPresenter<?>> extends CustomerMapView<P> {
        public abstract void clearMapWithEmpty();

        public abstract void clearMapWithRider();

        public abstract void removerUserLocationMarker();

        public abstract void showUserLocationMarker();

        public abstract void centerBestView(final BestViewer.IBestViewListener listener);

        public abstract void updateBubbleContent(@NotNull OrderMapPluginEntity params);

        public abstract void slidingRider(@NotNull OrderMapPluginEntity params);

        public abstract void showMapWithBusinessDelivery(@NotNull OrderMapPluginEntity params);

        public abstract void showMapRiderArrive(@NotNull OrderMapPluginEntity params);

        public abstract void showMapRiderToken(@NotNull OrderMapPluginEntity params);

        public abstract void showRiderForBusinessPrepare(@NotNull OrderMapPluginEntity params);

        public abstract void showMapWithBusinessPrepare(@NotNull OrderMapPluginEntity params);

        public abstract void showMapWithOnlyBusinessMarker(@NotNull OrderMapPluginEntity params);

        public abstract void showBusinessAndUserMarker(@NotNull OrderMapPluginEntity params);
    }


    /**
     * Supplies the view with the animation step length and the framing settings used when
     * centering the best view.
     */
    abstract class AbstractOrderUniMapPresenter<V extends AbstractOrderUniMapView<?>> extends MapBasePresenter<V> {
        public abstract long getAnimIntervalTime();

        public abstract BestViewModel getBestViewModel();
    }
}
