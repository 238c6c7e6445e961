/*
 * Declares the contract between the view and the presenter of a map showing a route between a shop
 * and the user. Each side is an abstract class typed on the other, so a concrete view gets its
 * presenter type and the reverse. Every operation takes the same MapNavEntity.
 */
package com.didi.soda.business.component.route;

import com.didi.soda.customer.component.fluttermap.CustomerMapView;
import com.didi.soda.customer.component.fluttermap.MapBasePresenter;
import com.didi.soda.customer.foundation.rpc.entity.order.MapNavEntity;

public interface Contract {
    abstract class AbstractShopRouteNavigationMapView extends CustomerMapView<AbstractShopRouteNavigationMapPresenter> {
        public abstract void showShopAndUserNavigation(MapNavEntity mapNavEntity);
    }

    /**
     * The presenter side decides whether the shop entrance is shown, tracks the route marker and
     * opens the shop page for a given navigation entity.
     */
    abstract class AbstractShopRouteNavigationMapPresenter extends MapBasePresenter<AbstractShopRouteNavigationMapView> {
        public abstract void trackShopMapRouteNavigationMarker(MapNavEntity mapNavEntity);

        public abstract void goToShopPage(MapNavEntity mapNavEntity);

        public abstract boolean showShopEntrance(MapNavEntity mapNavEntity);
    }
}
