/*
 * Hosts a SodaMapView inside a uni page and implements the map view contract on it. inflateView
 * creates the map view, and onCreate, which relies on that view already existing, applies page
 * parameters, initializes the map and creates the circle controller. onDestroy tears both down
 * once through clearMapElement.
 */
package com.didi.soda.customer.map.unipage;

import android.annotation.SuppressLint;
import android.view.View;

import com.didi.common.map.BestViewer;
import com.didi.common.map.model.LatLng;
import com.didi.soda.customer.flutter.unipage.AbstractUniPresenter;
import com.didi.soda.customer.widget.map.SodaMapView;

import bestview.BestViewConfig;
import circle.CircleController;
import circle.CircleOptions;

public class MapUniView<P extends AbstractUniPresenter<?>> extends Contract.AbstractMapUniView<P> {

    private static final String TAG = "MapUniView";

    private MapUniPageParam mMapUniPageParam;

    protected SodaMapView mSodaMapView;

    protected CircleController mMapCircleController;

    private boolean mMapCleared = false;

    public static class MapUniPageParam {
        boolean supportGesture = true;
    }

    /**
     * Subclass hook; returning null, as here, makes onCreate use the default parameters with
     * gestures enabled.
     */
    @Override
    public MapUniPageParam buildMapUniPageParam() {
        return null;
    }

    private MapUniPageParam buildDefaultMapUniPageParam() {
        MapUniPageParam mapUniPageParam = new MapUniPageParam();
        mapUniPageParam.supportGesture = true;
        return mapUniPageParam;
    }

    @Override
    public void centerBestView(BestViewConfig bestViewConfig, BestViewer.IBestViewListener callback) {
        // A null config is replaced by a fresh BestViewConfig, so the map view always receives
        // one.
        if (bestViewConfig == null) {
            bestViewConfig = new BestViewConfig();
        }
        mSodaMapView.centerBestView(bestViewConfig, callback);
    }

    public void clearMapElement() {
        // The flag makes teardown run only once, so repeated calls do not destroy the map or
        // circle again.
        if (mMapCleared) {
            return;
        }

        if (mSodaMapView != null) {
            mSodaMapView.onDestroy();
            mSodaMapView.removeTopView();
        }

        if (mMapCircleController != null) {
            mMapCircleController.destroy();
        }
        mMapCleared = true;
    }

    @Override
    public int getMapType() {
        return mSodaMapView != null ? mSodaMapView.getMapType() : 0;
    }

    @Override
    public void drawCircle(Double centerX, Double centerY, CircleOptions circleOptions) {
        // Calls do nothing if they come before inflateView and onCreate have set up the map and
        // controller, or if no options are given.
        if (mSodaMapView == null || mMapCircleController == null || circleOptions == null) {
            return;
        }

        mMapCircleController.setCircleOptions(circleOptions);
        // 圆已在地图上时只更新圆心，否则绘制
        if (mMapCircleController.isCircleAdded()) {
            mMapCircleController.updateCenter(new LatLng(centerX, centerY));
        } else {
            mMapCircleController.drawCircle(getContext(), mSodaMapView.getMapImpl());
        }
    }

    public LatLng getMapCenterLatLng() {
        // Falls back to (0, 0) when the map view is missing or has no center yet.
        return mSodaMapView != null && mSodaMapView.getMapCenterLatLng() != null ?
                mSodaMapView.getMapCenterLatLng() : new LatLng(0, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate() {
        super.onCreate();

        mMapUniPageParam = buildMapUniPageParam();
        if (mMapUniPageParam == null) {
            mMapUniPageParam = buildDefaultMapUniPageParam();
        }

        if (mMapUniPageParam.supportGesture) {
            mSodaMapView.enableGesture();
        }

        mSodaMapView.initMap();

        mMapCircleController = new CircleController();
    }

    @Override
    public View inflateView() {
        mSodaMapView = new SodaMapView((getContext()));
        return mSodaMapView;
    }

    @Override
    public void setTopView(View topView) {
        if (mSodaMapView == null) {
            return;
        }
        // A null topView leaves the current one in place; otherwise the old view is removed before
        // the new one is centered, so only one top view is shown.
        if (topView != null) {
            mSodaMapView.removeTopView();
            mSodaMapView.setTopViewToCenter(topView);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearMapElement();
    }

}
