/*
 * The app's map view: the map plus one view held over the map's centre (the address pin), and
 * best views that keep a model's points and elements in sight inside its padding.
 */
package com.didi.soda.customer.widget.map;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.common.map.BestViewOperation;
import com.didi.common.map.BestViewer;
import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Padding;
import com.didi.soda.customer.foundation.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import bestview.BestViewModel;

public class SodaMapView extends MapView {

    /** Zoom for a best view of a single point, where there is no span to fit. */
    private static final float SINGLE_POINT_ZOOM = 17f;

    private final MapVendor mapVendor = MapVendor.DIDI;

    private View topView;

    public SodaMapView(Context context) {
        super(context);
    }

    public Map getMapImpl() {
        return getMap();
    }

    public int getMapType() {
        return mapVendor.ordinal();
    }

    public LatLng getMapCenterLatLng() {
        return getMap().getCameraPosition().target;
    }

    /** Readies the map: until something is shown, it looks at where the user is, at street zoom. */
    public void prepareMap() {
        if (LocationUtil.isLocationReady() && getMap().getCameraPosition().target.latitude == 0
                && getMap().getCameraPosition().target.longitude == 0) {
            getMap().moveCamera(LocationUtil.getCurrentLatLng(), SINGLE_POINT_ZOOM);
        }
    }

    /** One zoom level closer around the model's centre, in the model's padding. */
    public void zoomIn(BestViewModel model, BestViewer.IBestViewListener listener) {
        zoomBy(model, 1, listener);
    }

    /** One zoom level farther around the model's centre, in the model's padding. */
    public void zoomOut(BestViewModel model, BestViewer.IBestViewListener listener) {
        zoomBy(model, -1, listener);
    }

    private void zoomBy(BestViewModel model, int levels, BestViewer.IBestViewListener listener) {
        double zoom = Math.max(getMap().getMinZoomLevel(), Math.min(getMap().getMaxZoomLevel(),
                getMap().getCameraPosition().zoom + levels));
        LatLng center = model.center != null ? model.center : getMapCenterLatLng();
        BestViewer.doBestView(getMap(), true, (float) zoom, center,
                model.padding != null ? model.padding : new Padding(0, 0, 0, 0), listener);
    }

    public void setMapGestureEnable(boolean enable) {
        setGesturesEnabled(enable);
    }

    /**
     * Fits the model's points and elements into the map less the model's padding and writes the
     * centre it settled on back into the model. One point alone is centred at the model's zoom
     * level, or at street zoom when it has none.
     */
    public void centerBestView(BestViewModel model, BestViewer.IBestViewListener listener) {
        Padding padding = model.padding != null ? model.padding : new Padding(0, 0, 0, 0);
        final List<LatLng> points = new ArrayList<>(model.points);
        List<IMapElement> elements = new ArrayList<>();
        for (IMapElement element : model.elements) {
            if (element != null) {
                elements.add(element);
                points.addAll(element.getBounderPoints());
            }
        }
        if (points.isEmpty()) {
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        if (bounds.southwest.latitude == bounds.northeast.latitude
                && bounds.southwest.longitude == bounds.northeast.longitude) {
            model.center = bounds.getCenter();
            float zoom = model.zoomLevel > 0 ? model.zoomLevel : SINGLE_POINT_ZOOM;
            BestViewer.doBestView(getMap(), false, zoom, model.center, padding, listener);
            return;
        }
        if (!model.points.isEmpty()) {
            elements.add(() -> model.points);
        }
        BestViewOperation.BestViewParam param = BestViewOperation.calculateOptimalZoomLevel(getMap(), elements, padding);
        model.center = param.getCenterLatLng() != null ? param.getCenterLatLng() : bounds.getCenter();
        BestViewer.doBestView(getMap(), true, param.getZoomLevel(), model.center, padding, listener);
    }

    /**
     * Holds the view over the middle of the map; a view shown before is replaced only through
     * removeTopView.
     */
    public void setTopViewToCenter(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        topView = view;
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void removeTopView() {
        if (topView != null) {
            removeView(topView);
            topView = null;
        }
    }

    public void onDestroy() {
        removeTopView();
    }
}
