/*
 * View half of a map shown inside a Flutter page: a SodaMapView filling the component's
 * container, with best views over it and one circle on it.
 */
package com.didi.soda.customer.component.fluttermap;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.app.nova.skeleton.mvp.IView;
import com.didi.common.map.BestViewer;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.soda.customer.map.MapStateModel;
import com.didi.soda.customer.map.MapStateRepo;
import com.didi.soda.customer.repo.RepoFactory;
import com.didi.soda.customer.widget.map.SodaMapView;

import bestview.BestViewModel;
import circle.CircleController;
import circle.CircleOptions;

public abstract class CustomerMapView<P extends MapBasePresenter<?>> extends IView<P> {

    protected SodaMapView mSodaMapView;

    protected CircleController mMapCircleController;

    private boolean mMapCleared;

    /** How a map view sets up its map: ignoreGesture leaves the map still under the finger. */
    public static class MapConfigParam {
        public boolean ignoreGesture;
    }

    public MapConfigParam buildMapParam() {
        return new MapConfigParam();
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        mSodaMapView = new SodaMapView(getContext());
        mSodaMapView.setMapGestureEnable(!buildMapParam().ignoreGesture);
        return mSodaMapView;
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    /**
     * A null model leaves the camera where it is; the listener is told either way.
     */
    public void centerBestView(BestViewModel model, BestViewer.IBestViewListener listener) {
        if (model == null || mSodaMapView == null) {
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        mSodaMapView.centerBestView(model, listener);
    }

    /**
     * Frames the model's map elements and points, the camera moving as centerBestView moves it.
     */
    public void centerBestViewWithMapElement(BestViewModel model, boolean animate, BestViewer.IBestViewListener listener) {
        centerBestView(model, listener);
    }

    /**
     * Shows the model's centre at its zoom level in the middle of the map less its padding.
     */
    public void centerBestViewWithZoomLevel(BestViewModel model, BestViewer.IBestViewListener listener) {
        if (model == null || model.center == null || mSodaMapView == null) {
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        BestViewer.doBestView(mSodaMapView.getMapImpl(), false, model.zoomLevel, model.center,
                model.padding != null ? model.padding : new Padding(0, 0, 0, 0), listener);
    }

    /** Draws the circle, or moves it when it is already on the map. */
    public void drawCircle(Double centerX, Double centerY, CircleOptions circleOptions) {
        if (mSodaMapView == null || mMapCircleController == null || circleOptions == null) {
            return;
        }
        mMapCircleController.setCircleOptions(circleOptions);
        if (mMapCircleController.isCircleAdded()) {
            mMapCircleController.updateCenter(new LatLng(centerX, centerY));
        } else {
            mMapCircleController.drawCircle(getContext(), mSodaMapView.getMapImpl());
        }
    }

    /** Takes the circle and the centre view off the map, once. */
    public void clearMapElement() {
        if (mMapCleared) {
            return;
        }
        if (mSodaMapView != null) {
            mSodaMapView.onDestroy();
        }
        if (mMapCircleController != null) {
            mMapCircleController.destroy();
        }
        mMapCleared = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMapCircleController = new CircleController();
        mSodaMapView.getMapAsync(map -> RepoFactory.getRepo(MapStateRepo.class).setValue(new MapStateModel(true)));
    }

    /** Moves the map with the page over it (the offset in px, positive up). */
    public void scrollMapWithOffset(double offset) {
        if (mSodaMapView != null) {
            mSodaMapView.setTranslationY((float) -offset);
        }
    }

    public int getMapType() {
        return mSodaMapView != null ? mSodaMapView.getMapType() : 0;
    }

    public LatLng getMapCenterLatLng() {
        return mSodaMapView != null ? mSodaMapView.getMapCenterLatLng() : new LatLng(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearMapElement();
    }
}
