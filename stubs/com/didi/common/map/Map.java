/*
 * Stands in for the map renderer's map (com.didi.common.map.Map): it draws nothing, but keeps
 * what the app puts on it (markers, camera: centre and zoom) and tells the camera and click
 * listeners, so the app's map logic runs as on a device. Its size is its MapView's.
 * It also keeps its circles and lines and tells gesture listeners of touches.
 */
package com.didi.common.map;

import android.content.Context;
import android.graphics.PointF;

import com.didi.common.map.listener.OnCameraChangeListener;
import com.didi.common.map.listener.OnMapClickListener;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gesture.MapGestureListener;

public class Map {

    private static final double MIN_ZOOM = 3;
    private static final double MAX_ZOOM = 22;

    private final Context context;
    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private final List<OnCameraChangeListener> cameraListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();
    private final List<MapGestureListener> gestureListeners = new CopyOnWriteArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);

    public Map(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public Context getContext() {
        return context;
    }

    public int getWidth() {
        return mapView.getWidth();
    }

    public int getHeight() {
        return mapView.getHeight();
    }

    public double getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public double getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(LatLng target, float zoom) {
        double z = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        cameraPosition = new CameraPosition(target, z);
        for (OnCameraChangeListener listener : cameraListeners) {
            listener.onCameraChange(cameraPosition);
        }
    }

    /** Nothing is drawn, so the animation ends where it starts. */
    public void animateCamera(LatLng target, float zoom) {
        moveCamera(target, zoom);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Marker addMarker(String tag, MarkerOptions options) {
        return addMarker(options.opTag(tag));
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void remove(Marker marker) {
        markers.remove(marker);
    }

    public Circle addCircle(Circle circle) {
        circles.add(circle);
        return circle;
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    public void remove(Circle circle) {
        circles.remove(circle);
    }

    public Line addLine(Line line) {
        lines.add(line);
        return line;
    }

    public List<Line> getLines() {
        return new ArrayList<>(lines);
    }

    public void remove(Line line) {
        lines.remove(line);
    }

    /** The view the map is shown in (info windows are laid over it). */
    public MapView getMapView() {
        return mapView;
    }

    public void addOnMapGestureListener(MapGestureListener listener) {
        if (listener != null && !gestureListeners.contains(listener)) {
            gestureListeners.add(listener);
        }
    }

    public void removeOnMapGestureListener(MapGestureListener listener) {
        gestureListeners.remove(listener);
    }

    void down(float x, float y) {
        for (MapGestureListener listener : gestureListeners) {
            listener.onDown(x, y);
        }
    }

    /** The finger leaves; nothing is animated, so the map is at rest right after. */
    void up(float x, float y) {
        for (MapGestureListener listener : gestureListeners) {
            listener.onUp(x, y);
        }
        for (MapGestureListener listener : gestureListeners) {
            listener.onMapStable();
        }
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        if (listener != null && !cameraListeners.contains(listener)) {
            cameraListeners.add(listener);
        }
    }

    public void removeOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListeners.remove(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        if (listener != null && !clickListeners.contains(listener)) {
            clickListeners.add(listener);
        }
    }

    public void removeOnMapClickListener(OnMapClickListener listener) {
        clickListeners.remove(listener);
    }

    /** A tap at the view's pixel (x, y). */
    void click(float x, float y) {
        LatLng latLng = getProjection().fromScreenLocation(new PointF(x, y));
        for (OnMapClickListener listener : clickListeners) {
            listener.onMapClick(latLng);
        }
    }

    /** A drag by (dx, dy) pixels moves the map with the finger. */
    void scrollBy(float dx, float dy) {
        PointF center = new PointF(getWidth() / 2f - dx, getHeight() / 2f - dy);
        moveCamera(getProjection().fromScreenLocation(center), (float) cameraPosition.zoom);
    }
}
