/*
 * Pairs the address drag map's view and presenter: the view draws the delivery circle, the pin
 * and its bubble; the presenter follows the drags and tells the Flutter page.
 */
package com.didi.soda.address.drag.unimap;

import com.didi.common.map.model.LatLng;
import com.didi.soda.customer.component.fluttermap.CustomerMapView;
import com.didi.soda.customer.component.fluttermap.MapBasePresenter;

public interface Contract {

    abstract class AbstractAddressDragUniMapView extends CustomerMapView<AbstractAddressDragUniMapPresenter> {

        public abstract void updateBubbleContent(boolean reload, String content, boolean enable);

        public abstract void updateUserGuide(boolean show);

        public abstract void returnNormalView(double latitude, double longitude, double radius);

        public abstract void turnRedWarnView(double latitude, double longitude, double radius);

        public abstract void startLoading();

        public abstract void stopLoading();

        public abstract void clearMap();
    }

    abstract class AbstractAddressDragUniMapPresenter extends MapBasePresenter<AbstractAddressDragUniMapView> {

        public abstract void onFinish();

        public abstract void handleLatestLatLng(boolean isInCircle, LatLng latLng);

        public abstract void startMapDragging(boolean isInCircle, LatLng mapCenterLatLng);
    }
}
