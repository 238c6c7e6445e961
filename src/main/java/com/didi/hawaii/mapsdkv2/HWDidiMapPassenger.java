/*
 * Adapts the map extension interface for a passenger map by forwarding almost every call to
 * delegates built around the host's GL view manager. The constructor creates one manager delegate
 * and per-overlay controls for markers, marker views, polylines, polygons, circles and mask
 * layers. Those marker, shape and layer delegates share one overlay registry. The host and MapView
 * are held weakly, so size, clip, z-order and render-profile calls quietly do nothing once they
 * are gone. A few methods convert data first, such as E6 integers to degrees or customer events to
 * engine records, or hop to the main thread before forwarding. Many interface methods are empty or
 * return fixed defaults, and onDestroy tears down the shared state without blocking later calls.
 */
package com.didi.hawaii.mapsdkv2;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.adapter.CircleDelegate;
import com.didi.hawaii.mapsdkv2.adapter.MapManagerDelegate;
import com.didi.hawaii.mapsdkv2.adapter.MarkerDelegate;
import com.didi.hawaii.mapsdkv2.adapter.MarkerViewDelegate;
import com.didi.hawaii.mapsdkv2.adapter.MaskLayerDelegate;
import com.didi.hawaii.mapsdkv2.adapter.PolygonDelegate;
import com.didi.hawaii.mapsdkv2.adapter.PolylineRouteDelegate;
import com.didi.hawaii.mapsdkv2.adapter.UiSettingDelegate;
import com.didi.hawaii.mapsdkv2.core.GLInstrumentation;
import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.RenderProfile;
import com.didi.hawaii.mapsdkv2.jni.DDMapPointArray;
import com.didi.hawaii.mapsdkv2.jni.DMapUserEventType;
import com.didi.hawaii.mapsdkv2.jni.MapEngineJNI;
import com.didi.hawaii.mapsdkv2.jni.MapUserEventInfo;
import com.didi.hawaii.mapsdkv2.widget.MapWidgets;
import com.didi.map.alpha.adapt.MapUtil;
import com.didi.map.alpha.maps.internal.CircleControl;
import com.didi.map.alpha.maps.internal.MarkerControl;
import com.didi.map.alpha.maps.internal.MaskLayerControl;
import com.didi.map.alpha.maps.internal.PolygonControl;
import com.didi.map.alpha.maps.internal.PolylineControl;
import com.didi.map.alpha.maps.internal.UiSettingControl;
import com.didi.map.base.RouteSectionWithName;
import com.didi.map.base.TrafficEventModel;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.base.bubble.Bubble;
import com.didi.map.base.bubble.BubbleManager;
import com.didi.map.base.bubble.TrafficHintShowBarn;
import com.didi.map.common.accessibility.MapAccessibilityEventSource;
import com.didi.map.core.SurfaceChangeListener;
import com.didi.map.core.base.OnMapScaleChangedListener;
import com.didi.map.core.base.impl.OnMapModeListener;
import com.didi.map.core.element.MapElementClickListener;
import com.didi.map.core.element.TrafficEventIconLoadListener;
import com.didi.map.core.element.TrafficRadarInfo;
import com.didi.map.core.point.DoublePoint;
import com.didi.map.core.point.GeoPoint;
import com.didi.map.outer.map.CameraUpdate;
import com.didi.map.outer.map.CustomerEvent;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.map.InfoWindowAnimationManager;
import com.didi.map.outer.map.LocationSource;
import com.didi.map.outer.map.MapAccessManager;
import com.didi.map.outer.map.MapBusinessEnvironment;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.map.Projection;
import com.didi.map.outer.map.UiSettings;
import com.didi.map.outer.model.BezierCurve;
import com.didi.map.outer.model.BezierCurveOptions;
import com.didi.map.outer.model.BitmapTileOverlay;
import com.didi.map.outer.model.BitmapTileOverlayOptions;
import com.didi.map.outer.model.BubbleGroup;
import com.didi.map.outer.model.BubbleOptions;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.Circle;
import com.didi.map.outer.model.CircleOptions;
import com.didi.map.outer.model.CollisionGroup;
import com.didi.map.outer.model.CollisionGroupOption;
import com.didi.map.outer.model.HeatOverlay;
import com.didi.map.outer.model.HeatOverlayOptions;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.map.outer.model.Locator;
import com.didi.map.outer.model.MapAllGestureListener;
import com.didi.map.outer.model.MapElement;
import com.didi.map.outer.model.MapGestureListener;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerGroup;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.MarkerView;
import com.didi.map.outer.model.MaskLayer;
import com.didi.map.outer.model.MaskLayerOptions;
import com.didi.map.outer.model.MyLocationOption;
import com.didi.map.outer.model.OutBlockInfo;
import com.didi.map.outer.model.Polygon;
import com.didi.map.outer.model.PolygonOptions;
import com.didi.map.outer.model.Polyline;
import com.didi.map.outer.model.PolylineOptions;
import com.didi.navi.core.auto.OnMapAutoCameraExecutor;
import com.didi.sdk.util.collection.CollectionUtil;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides the destroyed flag, the lazily built UiSettings and the shared overlay registry, all map
 * state lives in the delegates built by the constructor.
 */
public final class HWDidiMapPassenger implements DidiMapExt {

    public static final String TAG = "HWDidiMapPassenger";
    /**
     * Set only by onDestroy and read only by isDestroyed. No forwarding method checks it, so calls
     * made after destruction still reach the delegates.
     */
    public boolean destroyed = false;

    /**
     * Weak so this object does not keep the host alive. Every use reads it once into a local and
     * skips the work on null, and onDestroy clears it, so those paths become no-ops after
     * teardown.
     */
    @NonNull
    public final WeakReference<MapHost> hostRef;

    /**
     * Receives most forwarded calls: camera, listeners, bubbles, route names, traffic data, themes
     * and engine settings. Built with the shared overlays map and the same MapWidgets instance
     * that uiSettingDelegate gets.
     */
    @NonNull
    public final MapManagerDelegate managerDelegate;

    /**
     * Must exist before markerControl, because the MarkerDelegate inside it is constructed with
     * this delegate; addMarkerView goes straight here.
     */
    public final MarkerViewDelegate markerViewDelegate;

    /**
     * Each overlay control wraps a delegate bound to the same view manager and overlays map, so
     * markers, lines, polygons, circles and mask layers all register in one shared registry.
     */
    @NonNull
    public final MarkerControl markerControl;
    @NonNull
    public final PolylineControl polylineControl;
    @NonNull
    public final PolygonControl polygonControl;
    @NonNull
    public final CircleControl circleControl;
    @NonNull
    public final MaskLayerControl maskLayerControl;
    /**
     * Shares its MapWidgets with managerDelegate; reached through getUiSettings and
     * setCompassMarkerHidden.
     */
    @NonNull
    public final UiSettingDelegate uiSettingDelegate;
    /**
     * Holds a MapAccessibilityDelegate that is also cast to MapAccessibilityEventSource for
     * markerControl, so it must implement that type or the constructor throws ClassCastException.
     */
    @NonNull
    public final MapAccessManager accessManager;
    /**
     * Overlay registry keyed by string, each entry pairing a model object with its GL view. One
     * instance is handed to the overlay and manager delegates, so clearing it in onDestroy empties
     * the view for all of them at once.
     */
    @NonNull
    public final Map<String, Pair<?, GLOverlayView>> overlays = new HashMap<>();

    /**
     * Nullable weak holder; getMapView checks both the holder and its referent before returning.
     */
    @Nullable
    public WeakReference<MapView> mapViewRef;
    /**
     * Taken from the host's view manager in the constructor. postToMainThread posts through it,
     * and onDestroy drops anything still queued on it.
     */
    public final Handler mainHandler;
    /**
     * Created lazily on the first getUiSettings call and reused afterwards.
     */
    public UiSettings uiSettings;

    /**
     * Build order matters: basic info is initialised from the host context first, then the handler
     * and base map come from the host's view manager, markerViewDelegate is built before the
     * MarkerDelegate that takes it, and accessManager exists before markerControl receives it. The
     * host is dereferenced at once, so it must be non-null.
     */
    public HWDidiMapPassenger(MapHost host, MapView mapView) {
        MapUtil.initBasicInfo(host.getContext());
        this.hostRef = new WeakReference<>(host);

        GLViewManager viewManager = host.getGLViewManage();
        mainHandler = viewManager.getMainHandler();
        this.mapViewRef = new WeakReference<>(mapView);

        // One MapWidgets object is given to both the manager delegate and the UI-setting delegate,
        // so both work on the same instance.
        MapWidgets mapWidgets = new MapWidgets(mapView, viewManager.getBaseMap());
        managerDelegate = new MapManagerDelegate(viewManager, overlays, mapWidgets);
        markerViewDelegate = new MarkerViewDelegate(viewManager, overlays, mapView, this);
        markerControl = new MarkerControl(new MarkerDelegate<>(viewManager, overlays, mapView, markerViewDelegate));
        polylineControl = new PolylineControl(new PolylineRouteDelegate(viewManager, overlays));
        polygonControl = new PolygonControl(new PolygonDelegate(viewManager, overlays));
        circleControl = new CircleControl(new CircleDelegate(viewManager, overlays));
        maskLayerControl = new MaskLayerControl(new MaskLayerDelegate(viewManager, overlays));
        uiSettingDelegate = new UiSettingDelegate(viewManager, mapWidgets);
        accessManager = new MapAccessibilityDelegate();
        markerControl.setAccessibilityDelegate((MapAccessibilityEventSource) accessManager);
    }

    /**
     * A zero length returns false without touching the delegate; any other length, negative
     * included, is forwarded with the data unchanged.
     */
    @Override
    public boolean setVecEnlargeData(String identify, @NonNull byte[] data, long len) {
        if (len == 0) {
            return false;
        }
        return managerDelegate.setVecEnlargeData(identify, data, len);
    }

    @Override
    public boolean destroyNewVecEnlarge(String identify) {
        // Removal is by the same identify string used when the data was set.
        return managerDelegate.destroyNewVecEnlarge(identify);
    }

    @Override
    public void destroyAllVecEnlarge() {
        managerDelegate.destroyAllVecEnlarge();
    }

    @Override
    public boolean setVecEnlargeIsVisible(String identify, boolean visible) {
        return managerDelegate.setVecEnlargeIsVisible(identify, visible);
    }

    /**
     * Null data or a zero length returns null at once; otherwise the delegate produces the image
     * bytes.
     */
    @Override
    public byte[] genVecEnlargePNGImage(byte[] data, long len) {
        if (data == null || len == 0) {
            return null;
        }
        return managerDelegate.genVecEnlargePNGImage(data, len);
    }

    /**
     * Adapts the caller's RenderPerformance to the host's RenderProfile. Each frame forwards only
     * its first timestamp to onFrameFinish, the slow-render interval is fixed at 200, and
     * slow-render reports are dropped. Without a live host nothing is installed.
     */
    @Override
    public void setRenderPerformance(final DidiMapExt.RenderPerformance renderPerformance) {
        MapHost host = hostRef.get();
        if (host != null) {
            host.setRenderProfile(new RenderProfile() {
                @Override
                public void onFrame(long now, long l, long frameNo) {
                    renderPerformance.onFrameFinish(now);
                }

                @Override
                public int getSlowRenderInterval() {
                    return 200;
                }

                @Override
                public void onSlowRender(long now, long l, long l1) {

                }
            });
        }
    }

    /**
     * Empty body; the corner value is not used.
     */
    @Override
    public void setVecEnlargeVisibleCorner(float v) {
    }

    /**
     * The four paddings and the radius pass through in the same order.
     */
    @Override
    public void setVecEnlargeVisibleArea(int paddingLeft, int paddingTop, int paddingEnd, int paddingBottom, float radiusCoordinate) {
        managerDelegate.setVecEnlargeVisibleArea(paddingLeft, paddingTop, paddingEnd, paddingBottom, radiusCoordinate);
    }

    /**
     * Returns null both when no holder was set and when the MapView has been collected.
     */
    @Override
    public MapView getMapView() {
        if(mapViewRef != null){
            MapView mapView = mapViewRef.get();
            if(mapView != null){
                return mapView;
            }
        }
        return null;
    }

    /**
     * Empty; use addMapGestureListener to reach the delegate.
     */
    @Override
    public void setMapGestureListener(MapGestureListener listener) {
    }

    @Override
    public void setOnMapChangeCallback(DidiMapExt.OnMapParamChangeCallback callback) {

    }

    /**
     * Options-based bubbles are not handled here: this returns 0 and removeBubble(int) returns
     * false, while the Bubble-object and long-id methods forward to the delegate.
     */
    @Override
    public int addBubble(BubbleOptions option) {
        return 0;
    }

    @Override
    public boolean removeBubble(int id) {
        return false;
    }

    @Override
    public void addBubble(Bubble bubble) {
        managerDelegate.addBubble(bubble);
    }

    @Override
    public void updateBubble(Bubble bubble) {
        managerDelegate.updateBubble(bubble);
    }

    @Override
    public void setBubbleEdgePadding(float padding) {
        managerDelegate.setBubbleEdgePadding(padding);
    }

    /**
     * Special bubbles are tracked by the caller's key; the same key is what updateSpecialBubble
     * and removeSpecialBubble take.
     */
    @Override
    public void addSpecialBubble(List<RouteSectionWithName> routeSections, List<LatLng> userPoints, long key, int alignType) {
        managerDelegate.addSpecialBubble(routeSections, userPoints, key, alignType);
    }

    @Override
    public void updateSpecialBubble(List<RouteSectionWithName> routeSections, long key) {
        managerDelegate.updateSpecialBubble(routeSections, key);
    }

    @Override
    public void removeSpecialBubble(long key) {
        managerDelegate.removeSpecialBubble(key);
    }

    /**
     * Unlike the int overload above, this long overload reaches the delegate.
     */
    @Override
    public void removeBubble(long id) {
        managerDelegate.removeBubble(id);
    }

    /**
     * Traffic icon refresh, clearing and visibility calls are empty here.
     */
    @Override
    public void refeshTrafficIcon(List<Long> ids) {
    }

    @Override
    public void clearRealTrafficIcon() {
    }

    @Override
    public void setAllTrafficIconVisible(boolean visible) {
    }

    /**
     * Forwards to addMultipleRouteNameSegments with arguments in the same order; the key is what
     * deleteRouteNameSegments later takes.
     */
    @Override
    public void addRouteNameSegmentsForMultiRouteBubble(List<RouteSectionWithName> routeSections, long key, List<LatLng> coordinates, int alignType, int multiRouteNo, String startName, String endName, int startCityNo, int endCityNo) {
        managerDelegate.addMultipleRouteNameSegments(routeSections, key, coordinates, alignType, multiRouteNo, startName, endName, startCityNo, endCityNo);
    }

    @Override
    public void setRouteNameVisible(boolean isInVisible) {
        managerDelegate.setRouteNameVisible(isInVisible);
    }

    @Override
    public void clearRouteNameSegments() {
        managerDelegate.clearRouteNameSegments();
    }

    @Override
    public void deleteRouteNameSegments(long key) {
        managerDelegate.deleteRouteNameSegments(key);
    }

    /**
     * The bubble bitmap listener is not stored; clearBubbles, addBubbles, addBubbleGroup and
     * removeBubbleListener are also empty or return null.
     */
    @Override
    public void setBubbleLoadBitmapListener(DidiMapExt.BubbleLoadBitmapListener listener) {
    }

    @Override
    public void clearBubbles() {
    }

    @Override
    @NonNull
    public BubbleManager getBubbleManager() {
        return null;
    }

    @Override
    public List<Integer> addBubbles(List<BubbleOptions> list) {
        return null;
    }

    @Override
    public BubbleGroup addBubbleGroup(List<BubbleOptions> options) {

        return null;
    }

    @Override
    public void removeBubbleListener() {
    }

    /**
     * Collision handling for bubbles runs inside the delegate on demand.
     */
    @Override
    public void handleBubbleCollision() {
        managerDelegate.handleBubbleCollision();
    }

    /**
     * Scale listeners are kept by the delegate, not by this class.
     */
    @Override
    public void addScaleChangeListener(OnMapScaleChangedListener listener) {
        managerDelegate.addScaleChangedListener(listener);
    }

    @Override
    public void removeScaleChangeListener(OnMapScaleChangedListener listener) {
        managerDelegate.removeScaleChangedListener(listener);
    }

    @Override
    public void setOnCompassClickedListener(DidiMap.OnCompassClickedListener listener) {
        managerDelegate.setOnCompassClickedListener(listener);
    }

    /**
     * Deprecated and empty; addOnMapClickListener is the forwarding variant.
     */
    @Override
    @Deprecated
    public void addMapClickListener(DidiMap.OnMapClickListener listener) {
    }

    @Override
    public void addOnMapClickListener(DidiMap.OnMapClickListener listener) {
        managerDelegate.addOnMapClickListener(listener);
    }

    @Override
    public void removeOnMapClickListener(DidiMap.OnMapClickListener listener) {
        managerDelegate.removeOnMapClickListener(listener);
    }

    @Override
    public void addMapGestureListener(MapGestureListener listener) {
        managerDelegate.addMapGestureListener(listener);
    }

    /**
     * Deprecated and empty; the listener is not stored.
     */
    @Override
    @Deprecated
    public void addMapGestureListener2(gesture.MapGestureListener2 listener) {
    }

    @Override
    public void removeMapGestureListener(MapGestureListener listener) {
        managerDelegate.removeMapGestureListener(listener);
    }

    /**
     * removeMapGestureListener is overloaded: the MapAllGestureListener version goes to
     * removeMapAllGestureListener, the MapGestureListener version to removeMapGestureListener, so
     * the argument's static type picks which list is changed.
     */
    @Override
    public void addMapAllGestureListener(MapAllGestureListener listener) {
        managerDelegate.addMapAllGestureListener(listener);
    }

    @Override
    public void removeMapGestureListener(MapAllGestureListener listener) {
        managerDelegate.removeMapAllGestureListener(listener);
    }

    @Override
    public void addModeListener(OnMapModeListener listener) {
        managerDelegate.addModeListener(listener);
    }

    /**
     * Logo margin, anchor, rate and visibility methods are empty here and getLogoMarginRate
     * returns 0.
     */
    @Override
    public void setLogoLeftMargin(int margin) {
    }

    @Override
    public void setLogoBottomMargin(int margin) {
    }

    /**
     * Returns 0 once the host is gone or onDestroy has cleared the reference; getHeight follows
     * the same rule.
     */
    @Override
    public int getWidth() {
        MapHost host = hostRef.get();
        if (host != null)
            return host.getWidth();
        return 0;
    }

    @Override
    public int getHeight() {
        MapHost host = hostRef.get();
        if (host != null)
            return host.getHeight();
        return 0;
    }

    @Override
    public int getLanguage() {
        return managerDelegate.getLanguage();
    }

    @Override
    public void setLanguage(int language) {
        managerDelegate.setLanguage(language);
    }

    @Override
    public void setLogoMarginRate(int anchor, float rate) {

    }

    @Override
    public String getVersion() {
        return managerDelegate.getVersion();
    }

    /**
     * Fixed value returned without consulting the engine.
     */
    @Override
    public int getSDKVersion() {
        return 2;
    }

    /**
     * Delegates to clearAll; the local overlays map is not cleared here, only in onDestroy.
     */
    @Override
    public void clear() {
        managerDelegate.clearAll();
    }

    /**
     * Forwarded as is; lifecycle methods such as onPause and onStop below are empty and do not
     * call it.
     */
    @Override
    public void hibernate() {
        managerDelegate.hibernate();
    }

    @Override
    public int getMapType() {
        return managerDelegate.getMapType();
    }

    /**
     * The two shorter overloads pass a fixed duration of 500 and differ only in the callback; the
     * three-argument form passes the caller's duration.
     */
    @Override
    public void animateCamera(CameraUpdate cameraUpdate) {
        managerDelegate.animateCamera(cameraUpdate, 500, null);
    }

    @Override
    public void animateCamera(CameraUpdate cameraUpdate, DidiMap.CancelableCallback callback) {
        managerDelegate.animateCamera(cameraUpdate, 500, callback);
    }

    @Override
    public void animateCamera(CameraUpdate cameraUpdate, long duration, DidiMap.CancelableCallback callback) {
        managerDelegate.animateCamera(cameraUpdate, duration, callback);
    }

    @Override
    public void moveCamera(CameraUpdate cameraUpdate) {
        managerDelegate.moveCamera(cameraUpdate);
    }

    @Override
    public Projection getProjection() {
        return managerDelegate.getProjection();
    }

    @Override
    public float getMaxZoomLevel() {
        return managerDelegate.getMaxZoomLevel();
    }

    @Override
    public float getMinZoomLevel() {
        return managerDelegate.getMinZoomLevel();
    }

    /**
     * Converts E6 integers to degrees by dividing by 1e6, so latitudeE6 39908000 becomes 39.908. A
     * null point returns without moving the map.
     */
    @Override
    public void setCenter(GeoPoint geoPoint) {
        if (geoPoint == null) {
            return;
        }
        double lat = geoPoint.getLatitudeE6() / 1e6;
        double lon = geoPoint.getLongitudeE6() / 1e6;
        LatLng latLng = new LatLng(lat, lon);
        managerDelegate.setCenter(latLng);
    }

    /**
     * A null LatLng is ignored rather than forwarded.
     */
    @Override
    public void setCenter(LatLng latLng) {
        if (latLng == null) {
            return;
        }

        managerDelegate.setCenter(latLng);
    }

    @Override
    public CameraPosition getCameraPosition() {
        return managerDelegate.getCameraPosition();
    }

    @Override
    public float getMapScaleLevel() {
        return managerDelegate.getScaleLevel();
    }

    @Override
    public void setSuid(String suid) {
    }

    /**
     * Deprecated no-op.
     */
    @Override
    @Deprecated
    public void updateScaleView() {
        return;
    }

    @Override
    public void setPoiMarkerRect(Rect[] markerRects) {
        managerDelegate.setPoiMarkerRect(markerRects);
    }

    @Override
    public void setDisplayFishBoneGrayBubbleOnly(boolean isDisplayFishBoneGrayBubbleOnly) {
        managerDelegate.setDisplayFishBoneGrayBubbleOnly(isDisplayFishBoneGrayBubbleOnly);
    }

    /**
     * Inverts the flag: setPillarVisible(false) reaches setDrawPillarWith2DStyle(true).
     */
    @Override
    public void setPillarVisible(boolean isPillarVisible) {
        setDrawPillarWith2DStyle(!isPillarVisible);
    }

    @Override
    public void setSatelliteEnabled(boolean isSatelliteEnabled) {
        managerDelegate.setSatelliteEnabled(isSatelliteEnabled);
    }

    /**
     * The frame rate and fps mode are passed unchecked; any range rule lives in the delegate.
     */
    @Override
    public void setFPS(int fps) {
        managerDelegate.setFps(fps);
    }

    @Override
    public void setFpsMode(int fpsMode) {
        managerDelegate.setFpsMode(fpsMode);
    }

    @Override
    public void setAnnotationShowLight(boolean isAnnotationShowLight) {
        managerDelegate.setAnnotationShowLight(isAnnotationShowLight);
    }

    @Override
    public String getCityName(LatLng latLng) {
        return managerDelegate.getCityName(latLng);
    }

    @Override
    public void setUseLowMemoryMode(boolean useLowMemoryMode) {
        managerDelegate.setUseLowMemoryMMode(useLowMemoryMode);
    }

    /**
     * Scale comes first here, then the x and y of the center.
     */
    @Override
    public void setMapCenterAndScale(float scale, float x, float y) {
        managerDelegate.setMapCenterAndScale(scale, x, y);
    }

    @Override
    public Rect getMapPadding() {
        return managerDelegate.getMapPadding();
    }

    /**
     * Each of the four side getters fetches the padding rect again and reads one field, so reading
     * all four costs four delegate calls.
     */
    @Override
    public int getmPaddingBottom() {
        return managerDelegate.getMapPadding().bottom;
    }

    @Override
    public int getmPaddingLeft() {
        return managerDelegate.getMapPadding().left;
    }

    @Override
    public int getmPaddingRight() {
        return managerDelegate.getMapPadding().right;
    }

    @Override
    public int getmPaddingTop() {
        return managerDelegate.getMapPadding().top;
    }

    /**
     * The float scale level is cast to int, which truncates: 15.8 becomes 15.
     */
    @Override
    @Deprecated
    public int getCurScaleLevel() {
        return (int) managerDelegate.getScaleLevel();
    }

    @Override
    public float getZoomToSpanLevel(LatLng pointA, LatLng pointB) {
        return managerDelegate.getZoomToSpanLevel(pointA, pointB);
    }

    @Override
    public float getScreenCenterX() {
        return managerDelegate.getScreenCenterX();
    }

    @Override
    public float getScreenCenterY() {
        return managerDelegate.getScreenCenterY();
    }

    @Override
    public void getScreenShot(Handler handler, Bitmap.Config config) {
        managerDelegate.getScreenShot(handler, config);
    }

    @Override
    public void getScreenShot(Handler handler, Bitmap.Config config, int left, int top, int right, int bottom) {
        managerDelegate.getScreenShot(handler, config, left, top, right, bottom);
    }

    @Override
    public List<TrafficEventRoutePoint> getTrafficEventRoutePointInfo() {
        return managerDelegate.getTrafficEventRoutePointInfo();
    }

    @Override
    public List<TrafficEventRoutePoint> getTrafficEventsPointInfo() {
        return managerDelegate.getTrafficEventsPointInfo();
    }

    @Override
    public int getRenderExtendIconNumber() {
        return managerDelegate.getRenderExtendIconNumber();
    }

    @Override
    public LatLng getRouteArrowFurthestPoint() {
        return managerDelegate.getRouteArrowFurthestPoint();
    }

    /**
     * The two-argument form passes true for the flag.
     */
    @Override
    public void setMapScreenCenterProportion(float x, float y) {
        managerDelegate.setMapScreenCenterProportion(x, y, true);
    }

    @Override
    public void setMapScreenCenterProportion(float x, float y, boolean flag) {
        managerDelegate.setMapScreenCenterProportion(x, y, flag);
    }

    /**
     * Lifecycle callbacks are empty; teardown happens only in onDestroy.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void setLogoVisible(boolean visible) {
    }

    @Override
    public void setCompassExtraPadding(int padding) {
    }

    @Override
    public void setCompassExtraPadding(int paddingX, int paddingY) {
    }

    /**
     * The four-argument form passes true as the last delegate argument; the deprecated
     * five-argument form below passes false.
     */
    @Override
    public void setMapPadding(int left, int top, int right, int bottom) {
        managerDelegate.setMapPadding(left, top, right, bottom, true);
    }

    @Override
    @Deprecated
    public void setMapPadding(int left, int top, int right, int bottom, boolean isAnimation) {
        managerDelegate.setMapPadding(left, top, right, bottom, false);
    }

    /**
     * Returns 0 without asking the delegate, while getMaxSkew does ask it.
     */
    @Override
    public float getMapSkew() {
        return 0;
    }

    @Override
    public float getMaxSkew() {
        return managerDelegate.getMaxSkew();
    }

    /**
     * Navi listeners are set through their own delegate methods, apart from the regular polyline
     * and map click listeners further down.
     */
    @Override
    public void setNaviOnPolylineClickListener(DidiMap.OnPolylineClickListener listener) {
        managerDelegate.setNaviOnPolylineClickListener(listener);
    }

    @Override
    public void setNaviOnMapClickListener(DidiMap.OnMapClickListener listener) {
        managerDelegate.setNaviOnMapClickListener(listener);
    }

    @Override
    public void setOnTapMapViewInfoWindowHidden(boolean hidden) {
    }

    @Override
    public void setMapEventApollo(boolean enabled) {
    }

    @Override
    public void setScaleAnchor(int anchor) {
    }

    @Override
    public void setScaleAnchorWithMargin(int anchor, int left, int top, int right, int bottom) {
    }

    @Override
    public void setScaleCenter(float x, float y) {
        managerDelegate.setScaleCenter(x, y);
    }

    @Override
    public void setLogoAnchor(int anchor) {
    }

    @Override
    public void setLogoAnchorWithMargin(int anchor, int left, int top, int right, int bottom) {
    }

    /**
     * setModDark maps to setModeNight and setModNav to setModeNavi.
     */
    @Override
    public void setModDark(boolean darkMode) {
        managerDelegate.setModeNight(darkMode);
    }

    @Override
    public float getMapRotate() {
        return managerDelegate.getRotate();
    }

    @Override
    public float getLogoMarginRate(int anchor) {
        return 0;
    }

    @Override
    public void setInfoWindowStillVisible(boolean stillVisible) {
    }

    @Override
    public void stopAnimation() {
        managerDelegate.stopAnimation();
    }

    /**
     * Does the same as stopAnimation.
     */
    @Override
    public void clearActions() {
        managerDelegate.stopAnimation();
    }

    @Override
    public void setModNav(boolean navMode) {
        managerDelegate.setModeNavi(navMode);
    }

    /**
     * My-location features do nothing here: this returns false, getMyLocation and
     * getMyLocationOption return null, and the related setters and listener are empty.
     */
    @Override
    public boolean isMyLocationEnabled() {
        return false;
    }

    @Override
    public void setMyLocationEnabled(boolean enable) {
    }

    @Override
    public void setMyLocationEnabled(boolean enable, float locationAccuracy, float locationAngle, float containerPadding) {
    }

    @Override
    public Location getMyLocation() {
        return null;
    }

    @Override
    public MyLocationOption getMyLocationOption() {

        return null;
    }

    @Override
    public void setMyLocationOption(MyLocationOption myLocationOption) {
    }

    @Override
    public void setMyLocationOption(MyLocationOption myLocationOption, float locationAccuracy, float locationAngle, float containerPadding) {
    }

    @Override
    public void setOnMyLocationChangeListener(DidiMap.OnMyLocationChangeListener listener) {
    }

    @Override
    public void setLocationInfo(GeoPoint point, float accuracy, float angle, boolean animate) {
    }

    @Override
    @Deprecated
    public void setTrafficColor(int evcolor, int fastcolor, int slowcolor, int blockcolor) {
    }

    @Override
    public void setFrameCallback(frame.FrameCallback callback) {
    }

    /**
     * setOnCameraChangeListener and addOnCameraChangeListener are separate delegate calls; how a
     * set listener relates to added ones is up to the delegate.
     */
    @Override
    public void setOnCameraChangeListener(DidiMap.OnCameraChangeListener listener) {
        managerDelegate.setOnCameraChangeListener(listener);
    }

    @Override
    public void addOnCameraChangeListener(@NonNull DidiMap.OnCameraChangeListener listener) {
        managerDelegate.addOnCameraChangeListener(listener);
    }

    @Override
    public void removeOnCameraChangedListener(DidiMap.OnCameraChangeListener listener) {
        managerDelegate.removeOnCameraChangedListener(listener);
    }

    @Override
    public void setOnPolylineClickListener(DidiMap.OnPolylineClickListener listener) {
        managerDelegate.setOnPolylineClickListenner(listener);
    }

    @Override
    public void setOnPolygonClickListener(DidiMap.OnPolygonClickListener listener) {
        managerDelegate.setOnPolygonListenner(listener);
    }

    @Override
    @Deprecated
    public void setOnMapClickListener(DidiMap.OnMapClickListener listener) {
        managerDelegate.setOnMapClickListener(listener);
    }

    @Override
    public void setOnMapLongClickListener(DidiMap.OnMapLongClickListener listener) {
        managerDelegate.setOnMapLongClickListener(listener);
    }

    @Override
    public void setOnMapLoadedCallback(DidiMap.OnMapLoadedCallback callback) {
        managerDelegate.setOnMapLoadedCallback(callback);
    }

    @Override
    public void setTrafficEnabled(boolean isTraffic) {
        managerDelegate.setTrafficEnabled(isTraffic);
    }

    @Override
    public int getTheme() {
        return managerDelegate.getTheme();
    }

    @Override
    public void setTheme(int theme) {
        managerDelegate.setTheme(theme);
    }

    @Override
    public boolean isNight() {
        return managerDelegate.isNight();
    }

    @Override
    public void setShowTrafficEvent(boolean show) {
        managerDelegate.setShowTrafficEvent(show);
    }

    /**
     * Converts the events with toUserEventInfos before forwarding; a list that CollectionUtil
     * reports as empty reaches the delegate as null.
     */
    @Override
    public void removeCustomerEventElement(List<CustomerEvent> events) {
        MapManagerDelegate mapManagerDelegate = this.managerDelegate;
        if (mapManagerDelegate != null) {
            mapManagerDelegate.removeCustomerEventElement(this.toUserEventInfos(events));
        }
    }

    @Override
    public void showTrafficEvent(boolean show) {
        managerDelegate.showTrafficEvent(show);
    }

    @Override
    public void setShowFakeTrafficEvent(boolean show) {
        managerDelegate.setShowFakeTrafficEvent(show);
    }

    @Override
    public boolean isShowTrafficEvent() {
        return managerDelegate.isShowTrafficEvent();
    }

    @Override
    public boolean isShowFakeTrafficEvent() {
        return managerDelegate.isShowFakeTrafficEvent();
    }

    @Override
    public void setTrafficEventIconCustomSize(int identify) {
        managerDelegate.setTrafficEventIconCustomSize(identify);
    }

    @Override
    public void resetTrafficEventIconCustomSize() {
        managerDelegate.resetTrafficEventIconCustomSize();
    }

    @Override
    public void createCustomerEventElement(List<CustomerEvent> events) {
        MapManagerDelegate mapManagerDelegate = this.managerDelegate;
        if (mapManagerDelegate != null) {
            mapManagerDelegate.createCustomerEventElement(this.toUserEventInfos(events));
        }
    }

    /**
     * Builds one engine event record per non-null CustomerEvent, in list order. Null entries are
     * skipped, so the result can be shorter than the input, and an empty input list gives null
     * instead of an empty list.
     */
    private List<MapUserEventInfo> toUserEventInfos(List<CustomerEvent> list) {
        if (!CollectionUtil.isEmpty(list)) {
            ArrayList<MapUserEventInfo> userEventInfoList = new ArrayList<>();
            for (int i = 0; i < list.size(); ++i) {
                CustomerEvent event = list.get(i);
                MapUserEventInfo info = new MapUserEventInfo();
                // A null event is dropped entirely rather than added as a blank record.
                if (event != null) {
                    info.setRoadGrade(event.getRoadGrade());
                    info.setEventId(BigInteger.valueOf(event.getEventId()));
                    info.setMinShowLevel(event.getMinShowLevel());
                    int type = event.getType();
                    // Type codes 0, 1 and 2 map to the three close-line kinds; any other value,
                    // such as 5 or -1, becomes Unknown instead of failing.
                    switch (type) {
                        case 0:
                            info.setType(DMapUserEventType.DMapUserEventType_CloseLine);
                            break;
                        case 1:
                            info.setType(DMapUserEventType.DMapUserEventType_ContinuousCloseLine);
                            break;
                        case 2:
                            info.setType(DMapUserEventType.DMapUserEventType_BrokenCloseLine);
                            break;
                        default:
                            info.setType(DMapUserEventType.DMapUserEventType_Unknown);
                    }
                    List<LatLng> latLngList = event.getPoints();
                    // Events without points keep the record's default points and count.
                    if (!CollectionUtil.isEmpty(latLngList)) {
                        int length = latLngList.size();
                        // The native array is sized to the full list, so a null LatLng leaves its
                        // slot unset while pointCount still counts it: with three points and the
                        // middle one null, the count is 3 and slot 1 is never written.
                        DDMapPointArray ddmapPointArray = new DDMapPointArray(length);
                        for (int j = 0; j < length; ++j) {
                            LatLng latLng = latLngList.get(j);
                            if (latLng != null) {
                                // The coordinate is built with longitude first and latitude
                                // second, then turned into an engine map point.
                                ddmapPointArray.setitem(j, MapEngineJNI.DDMapPointForCoordinate(
                                        MapEngineJNI.DDLocationCoordinate2DMake(latLng.longitude, latLng.latitude)));
                            }
                        }
                        // The array is passed in its cast form together with the list length.
                        info.setPoints(ddmapPointArray.cast());
                        info.setPointCount(length);
                    }

                    userEventInfoList.add(info);
                }
            }
            return userEventInfoList;
        }

        return null;
    }

    /**
     * The delegate runs on the calling thread when that is the main thread, otherwise via a fresh
     * Handler on the main looper. That Handler is not mainHandler, so onDestroy's
     * removeCallbacksAndMessages does not cancel this post.
     */
    @Override
    public void setTrafficEventData(final byte[] data) {
        // Hand the data to the delegate on the main thread.
        if (!util.ThreadUtil.isMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(managerDelegate!=null) {
                        managerDelegate.setTrafficEventData(data);
                    }
                }
            });
        } else {
            managerDelegate.setTrafficEventData(data);
        }
    }

    /**
     * A zero length returns false without a delegate call, as in setVecEnlargeData.
     */
    @Override
    public boolean setMapCrossEnlargeData(String identify, @NonNull byte[] data, long len) {
        if (len ==0) {
            return false;
        } else {
            return managerDelegate.setMapCrossEnlargeData(identify, data, len);
        }
    }

    @Override
    public void setNaviFixingProportion2D(float x, float y) {
        managerDelegate.setNaviFixingProportion2D(x, y);
    }

    @Override
    public void setNaviFixingProportion(float x, float y) {
        managerDelegate.setNaviFixingProportion(x, y);
    }

    /**
     * Deprecated but still forwarded, unlike most deprecated methods here.
     */
    @Override
    @Deprecated
    public void setNaviCenter(int x, int y) {
        managerDelegate.setNaviCenter(x, y);
    }

    /**
     * Traffic hint and radar icon calls are empty here.
     */
    @Override
    public void removeTrafficHintIcon() {
    }

    @Override
    public void showTrafficHintIcon(long id, TrafficHintShowBarn barn) {
    }

    @Override
    public void showTrafficIconRadar(long id, TrafficRadarInfo radarInfo, int type) {
    }

    /**
     * Uses the delegate's projection at the moment of the call.
     */
    @Override
    public Point toScreenLocation(@NonNull LatLng latLng) {
        return getProjection().toScreenLocation(latLng);
    }

    /**
     * geoPoint is dereferenced without a null check. E6 values are scaled to degrees, so 31230416
     * becomes 31.230416, then projected; the integer pixel result is widened into a DoublePoint,
     * and a null projection result returns null.
     */
    @Override
    public DoublePoint toScreentLocation(GeoPoint geoPoint) {
        LatLng latLng = new LatLng((double) geoPoint.getLatitudeE6() * 1.0 / 1000000.0D,
                (double) geoPoint.getLongitudeE6() * 1.0 / 1000000.0D);
        Point nativePoint = getProjection().toScreenLocation(latLng);
        if (nativePoint == null) {
            return null;
        }
        return new DoublePoint(nativePoint.x, nativePoint.y);
    }

    /**
     * Reads the camera position twice, once per axis, and multiplies by 1E6 with an int cast that
     * truncates toward zero: 39.9087654 becomes 39908765.
     */
    @Override
    public GeoPoint getCenter() {
        return new GeoPoint((int) (getCameraPosition().target.latitude * 1E6),
                (int) (getCameraPosition().target.longitude * 1E6));
    }

    @Override
    public MapAccessManager getAccessManager() {
        return accessManager;
    }

    @Override
    public void setTrafficEventIconLoadListener(TrafficEventIconLoadListener listener) {
    }

    /**
     * The delegate returns the chosen WMS type, which is pushed to the MapView only if it is still
     * reachable; with no view only the delegate changes.
     */
    @Override
    public void setIsInternationalWMS(boolean isInternationalWMS) {
        int wmsType = managerDelegate.setIsInternationalWMS(isInternationalWMS);
        MapView mapView = getMapView();
        if (mapView != null) {
            mapView.setInternationalWmsType(wmsType);
        }
    }

    /**
     * setShowGridTile and setShowReportBubble check for a delegate before forwarding.
     */
    @Override
    public void setShowGridTile(boolean isShowGridTile) {
        if (this.managerDelegate != null) {
            this.managerDelegate.setShowGridTile(isShowGridTile);
        }

    }

    @Override
    public void setShowReportBubble(boolean isShowReportBubble) {
        if (this.managerDelegate != null) {
            this.managerDelegate.setShowReportBubble(isShowReportBubble);
        }
    }

    @Override
    public void setMapElementClickListener(MapElementClickListener listener) {
        managerDelegate.setMapElementClickListener(listener);
    }

    @Override
    public MapElementClickListener getMapElementClickListener() {
        return managerDelegate.getMapElementClickListener();
    }

    /**
     * Reports false when no delegate is present, otherwise the delegate's answer.
     */
    @Override
    public boolean isDMapTileLoadingFinish() {
        return this.managerDelegate != null ? this.managerDelegate.isDMapTileLoadingFinish() : false;
    }

    @Override
    public void switchTrafficDrawer(boolean drawerOpen) {
    }

    @Override
    public float calcuteZoomToSpanLevel(int left, int right, int top, int bottom, LatLng first, LatLng second, LatLng center) {
        return this.managerDelegate.calcuteZoomToSpanLevel(left, right, top, bottom, first, second, center);
    }

    /**
     * Bezier curves, bitmap tile overlays, heat overlays, collision groups and marker groups are
     * not built here; these calls return null.
     */
    @Override
    public BezierCurve addBezierCurve(BezierCurveOptions options) {
        return null;
    }

    @Override
    public Circle addCircle(CircleOptions options) {
        return circleControl.addCircle(options);
    }

    @Override
    public BitmapTileOverlay addBitmapTileOverlay(BitmapTileOverlayOptions options) {
        return null;
    }

    @Override
    public Polygon addPolygon(PolygonOptions options) {
        return polygonControl.addPolygon(options);
    }

    @Override
    public Polyline addPolyline(PolylineOptions options) {
        return polylineControl.addPolyline(options);
    }

    /**
     * markerControl is passed to its own addMarker as the second argument.
     */
    @Override
    public Marker addMarker(MarkerOptions markerOptions) {
        return markerControl.addMarker(markerOptions, markerControl);
    }

    /**
     * View-backed markers bypass markerControl and go to the marker view delegate.
     */
    @Override
    public MarkerView addMarkerView(View view, LatLng latLng) {
        return markerViewDelegate.add(view, latLng);
    }

    @Override
    public MaskLayer addMaskLayer(MaskLayerOptions options) {
        return maskLayerControl.addMaskLayer(options);
    }

    /**
     * Wraps uiSettingDelegate in a UiSettingControl on first use; later calls return the same
     * UiSettings object.
     */
    @Override
    public UiSettings getUiSettings() {
        if (uiSettings == null) {
            uiSettings = new UiSettings(new UiSettingControl(uiSettingDelegate));
        }
        return uiSettings;
    }

    /**
     * Returns null here; no executor is created.
     */
    @Override
    public OnMapAutoCameraExecutor getNavAutoMapActionExecutor() {
        return null;
    }

    /**
     * Posts through mainHandler even from the main thread, so the update runs later, not within
     * this call; if onDestroy runs first, the queued update is removed.
     */
    @Override
    public void updateTrafficItemShowState(final long id, final int action, final boolean isClicked) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if(managerDelegate!=null) {
                    managerDelegate.updateTrafficItemState(id, action, isClicked);
                }
            }
        });
    }

    /**
     * The deprecated animateToNaviPosition overloads are all empty.
     */
    @Override
    @Deprecated
    public void animateToNaviPosition(LatLng latLng, float zoom, float tilt, float rotate, float bearing, boolean animate, boolean bezierCurve) {
    }

    @Override
    public void clearMJORouteInfo() {
        managerDelegate.clearMJORouteInfo();
    }

    /**
     * Returns false without touching the delegate.
     */
    @Override
    public boolean removeTrafficIcon(long id, int type, double distance) {
        return false;
    }

    /**
     * Same posting rule as updateTrafficItemShowState. The models array is captured by reference,
     * so changes made to it before the runnable runs are seen by the delegate.
     */
    @Override
    public void updateLocalTrafficIcon(final TrafficEventModel[] models) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if(managerDelegate!=null){
                    managerDelegate.updateLocalTrafficIcon(models);
                }
            }
        });
    }

    /**
     * The MJO calls pass straight through; hideMJO's flag is forwarded unchanged.
     */
    @Override
    public void hideMJO(boolean byRoute) {
        managerDelegate.hideMJO(byRoute);
    }

    @Override
    public void showMJO() {
        managerDelegate.showMJO();
    }

    @Override
    public void setMJOEnabled(boolean enabled) {
        managerDelegate.setMJOEnabled(enabled);
    }

    @Override
    public void setAboardPointJson(String aboardPointId) {
        managerDelegate.setAboardPointJson(aboardPointId);
    }

    /**
     * Arguments pass through in order; the returned points come from the delegate.
     */
    @Override
    public ArrayList<LatLng> loadMJOAndGetBindRoute(long routeId, int from, DidiMapExt.MJOListener mjoListener, byte[] data, List<DidiMapExt.MJOLinkInfo> links, long roadEntityId) {
        return managerDelegate.loadMJOAndGetBindRoute(routeId, from, mjoListener, data, links, roadEntityId);
    }

    @Override
    public HeatOverlay addHeatOverlay(HeatOverlayOptions options) {
        return null;
    }

    /**
     * Changes the host surface's media-overlay z-order; does nothing once the host is gone.
     */
    @Override
    public void setOnTop(boolean isTop) {
        final MapHost host = hostRef.get();
        if (host != null) {
            host.setZOrderMediaOverlay(isTop);
        }
    }

    @Override
    public float calNaviLevel4(LatLng p1, LatLng p2, float carDegree, float pitchDegree, int naviBottomMargin, int naviTopMargin, float pixelMin, float pixels1Min, float pixels2Min) {
        return this.managerDelegate.calNaviLevel4(p1, p2, carDegree, pitchDegree, naviBottomMargin, naviTopMargin, pixelMin, pixels1Min, pixels2Min);
    }

    /**
     * Both overloads forward; the second adds an explicit center.
     */
    @Override
    public CameraPosition calculateZoomToSpanLevel(List<MapElement> list, List<LatLng> latLngList, int topPadding, int leftPadding, int bottomPadding, int rightPadding) {
        return managerDelegate.calculateZoomToSpanLevel(list, latLngList, topPadding, leftPadding, bottomPadding, rightPadding);
    }

    @Override
    public CameraPosition calculateZoomToSpanLevel(List<MapElement> list, List<LatLng> latLngList, int topPadding, int leftPadding, int bottomPadding, int rightPadding, LatLng center) {
        return managerDelegate.calculateZoomToSpanLevel(list, latLngList, topPadding, leftPadding, bottomPadding, rightPadding, center);
    }

    @Override
    public float calNaviLevel(LatLngBounds latLngBounds, float carDegree, int naviBottomMargin, boolean showInfoWindow) {
        return this.managerDelegate.calNaviLevel(latLngBounds, carDegree, naviBottomMargin, showInfoWindow);
    }

    @Override
    public float calNaviLevel2(LatLng latLng3, LatLng latLng2, float carDegree, float center, int naviHeight, int windowHeight, boolean showInfoWindow) {
        return this.managerDelegate.calNaviLevel2(latLng3, latLng2, carDegree, center, naviHeight, windowHeight, showInfoWindow);
    }

    @Override
    public float calNaviLevel3(LatLng latLng3, LatLng latLng2, float carDegree, float center, int naviHeight, int windowHeight, boolean showInfoWindow, float screenDensity) {
        return this.managerDelegate.calNaviLevel3(latLng3, latLng2, carDegree, center, naviHeight, windowHeight, showInfoWindow, screenDensity);
    }

    @Override
    @Deprecated
    public void animateToNaviPosition(LatLng latLng, float zoom, float tilt, float rotate, boolean animate) {

    }

    @Override
    @Deprecated
    public void animateToNaviPosition(LatLng latLng, float zoom, float tilt, float rotate) {

    }

    @Override
    @Deprecated
    public void animateToNaviPosition(LatLng latLng, float zoom, float tilt) {

    }

    @Override
    @Deprecated
    public void animateToNaviPosition2(LatLng point, float zoom, float rotate, float pitch, boolean animate) {

    }

    @Override
    public CollisionGroup addCollisionGroup(CollisionGroupOption collisionGroupOption) {
        return null;
    }

    @Override
    public MarkerGroup addMarkerGroup() {
        return null;
    }

    /**
     * Order: bubble listener removal, then the marker bubble manager detached, then the shared
     * overlay registry emptied before the manager delegate's own teardown, then the host released
     * and pending mainHandler work dropped, and only then the flag set. Posts made through fresh
     * main-looper Handlers are outside this cleanup.
     */
    @Override
    public void onDestroy() {
        removeBubbleListener();
        markerControl.setBubbleManager(null);
        overlays.clear();
        managerDelegate.onDestroy();
        // After this, getWidth, getHeight, setClipArea, setOnTop, setRenderPerformance and
        // getInstrumentation all take their no-host paths.
        hostRef.clear();
        // A null token makes Handler remove every callback and message queued on it.
        mainHandler.removeCallbacksAndMessages(null);
        destroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * A null marker returns null; otherwise the lookup is by marker id in markerControl, as in
     * getInfoWindowBoderPoints.
     */
    @Override
    public List<LatLng> getBounderPoints(Marker marker) {
        if (marker == null) {
            return null;
        }
        return markerControl.getBounderPoints(marker.getId());
    }

    @Override
    public List<LatLng> getInfoWindowBoderPoints(Marker marker) {
        if (marker == null) {
            return null;
        }
        return markerControl.getInfoWindowBoderPoints(marker.getId());
    }

    /**
     * Block listener and block info both go to the manager delegate.
     */
    @Override
    public void setBlockEventListener(DidiMapExt.BlockEventListener listener) {
        managerDelegate.setBlockEventListener(listener);
    }

    @Override
    public void setBlockInfo(int blockType, long blockId, List<LatLng> blockPoints, List<OutBlockInfo> outBlocks) {
        managerDelegate.setBlockInfo(blockType, blockId, blockPoints, outBlocks);
    }

    /**
     * Marker bound, marker geo point, vehicle location and element bounds all return null here.
     */
    @Override
    public Rect getMarkerBound(Marker marker) {
        return null;
    }

    @Override
    public GeoPoint getMarkerGeoPoint(Marker marker) {
        return null;
    }

    @Override
    public LatLng getVehicleMarkerLocation() {
        return null;
    }

    @Override
    public List<Rect> getElementScreenBound(List<String> ids) {
        return null;
    }

    @Override
    public void clearOnMapClickListener() {
        managerDelegate.clearOnMapClickListener();
    }

    /**
     * Read from the live host's view manager on each call; null once the host is gone.
     */
    @Nullable
    public GLInstrumentation getInstrumentation() {
        MapHost host = hostRef.get();
        if (null != host) {
            return host.getGLViewManage().getGLInstrumentation();
        }
        return null;
    }

    /**
     * Converts a distance to pixels by dividing by the projection's metersPerPixel at the point's
     * latitude: a distance of 100 at 2 per pixel gives 50. A null point gives 0.
     */
    @Override
    public float getLocationRadius(double distance, LatLng latLng) {
        if (latLng != null) {
            double metersPerPixel = this.getProjection().metersPerPixel(latLng.latitude);
            return (float)(distance / metersPerPixel);
        } else {
            return 0.0F;
        }
    }

    /**
     * Returns null; no locator is created.
     */
    @Override
    public Locator getLocator() {
        return null;
    }

    @Override
    public void setMaxSkew(float maxSkew) {
        managerDelegate.setMaxSkew(maxSkew);
    }

    @Override
    public void deleteSpecialBubbleWithType(int type) {
        managerDelegate.deleteSpecialBubbleWithType(type);
    }

    @Override
    public void setVioParkingRegionData(byte[] data, int type) {
        managerDelegate.setVioParkingRegionData(data,type);
    }

    @Override
    public InfoWindowAnimationManager getInfoWindowAnimationManager() {
        return null;
    }

    /**
     * Only hides the area; the extend event data set by showRestrictArea stays with the delegate.
     */
    @Override
    public void hideRestrictArea() {
        managerDelegate.setRestrictAreaVisible(false);
    }

    /**
     * One overload sets visibility for all extend icons, the other for the icons of a single
     * bubble id.
     */
    @Override
    public void setExtendIconVisible(boolean isVisible) {
        managerDelegate.setExtendIconVisible(isVisible);
    }

    @Override
    public void setExtendIconVisible(long bubbleId, boolean visible) {
        managerDelegate.setExtendIconVisible(bubbleId, visible);
    }

    /**
     * The four edge values are packed into a Rect in left, top, right, bottom order before
     * forwarding.
     */
    @Override
    public CameraPosition calculateCameraPosition(List<MapElement> elements, List<LatLng> points, List<DidiMap.ViewBounds> viewBounds, int left, int top, int right, int bottom) {
        Rect padding = new Rect(left, top, right, bottom);
        return managerDelegate.calculateCameraPosition(elements, points, viewBounds, padding);
    }

    @Override
    public void setNavigationLineMargin(float pixel_x, float top_y, float bottom_x, float bottom_y) {
        managerDelegate.setNavigationLineMargin(pixel_x, top_y, bottom_x, bottom_y);
    }

    @Override
    public void removeRemoteBubble(long key) {
        managerDelegate.removeRemoteBubble(key);
    }

    /**
     * Follows the same thread rule as setTrafficEventData, including the fresh Handler that
     * onDestroy does not clear.
     */
    @Override
    public void clearTrafficEventData() {

        // Clear on the main thread.
        if (!util.ThreadUtil.isMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    managerDelegate.clearTrafficEventData();
                }
            });
        } else {
            managerDelegate.clearTrafficEventData();
        }
    }

    /**
     * Returns null here.
     */
    @Override
    @NonNull
    public DidiMap.OnLableMarkerCallback getLableMarkerCallback() {
        return null;
    }

    /**
     * Data is set before visibility is turned on, so the area appears with the new data.
     */
    @Override
    public void showRestrictArea(byte[] data) {
        managerDelegate.setExtendEventData(data);
        managerDelegate.setRestrictAreaVisible(true);
    }

    @Override
    public void setSurfaceChangeListener(SurfaceChangeListener listener) {
        managerDelegate.setSurfaceChangeListener(listener);
    }

    /**
     * The clip area is sent with the host's current width and height; without a host nothing
     * changes.
     */
    @Override
    public void setClipArea(int clipArea) {
        MapHost host = hostRef.get();
        if (host != null) {
            managerDelegate.setClipArea(clipArea, host.getWidth(), host.getHeight());
        }
    }

    @Override
    public void setDrawPillarWith2DStyle(boolean isOpen) {
        // Both values are forwarded, so setPillarVisible(true), which arrives here as false,
        // turns the 2D style off.
        managerDelegate.setDrawPillarWith2DStyle(isOpen);
    }

    @Override
    public void setSkewAngle(float angle) {
        managerDelegate.setSkewAngle(angle);
    }

    @Override
    public void setZhongYanEventData(byte[] data, long length) {
        managerDelegate.setZhongYanEventData(data, length);
    }

    @Override
    public void setRotateAngle(float angle) {
        managerDelegate.setRotateAngle(angle);
    }

    /**
     * setPoiHidden has two forms, one by POI id and one by category and location; showHiddenPoi is
     * separate.
     */
    @Override
    public void setPoiHidden(BigInteger poiId, boolean isHidden) {
        managerDelegate.setPoiHidden(poiId, isHidden);
    }

    /**
     * Inverted: hiding the compass marker disables the compass in the UI settings, and false
     * enables it.
     */
    @Override
    public void setCompassMarkerHidden(boolean isHidden) {
        uiSettingDelegate.setCompassEnabled(!isHidden);

    }

    @Override
    public int getMapMode() {
        return managerDelegate.getMapMode();
    }

    @Override
    @MainThread
    public void setExtendEventData(@Nullable byte[] data) {
        managerDelegate.setExtendEventData(data);
    }

    @Override
    public void setMapMode() {
        managerDelegate.setMapMode();
    }

    @Override
    public void showHiddenPoi() {
        managerDelegate.showHiddenPoi();
    }

    /**
     * Handled by markerControl rather than the manager delegate.
     */
    @Override
    public void setInfoWindowUnique(boolean isOnlyOnMarker) {
        markerControl.setInfoWindowUnique(isOnlyOnMarker);
    }

    /**
     * Zoom-in and zoom-out tap centering are set separately.
     */
    @Override
    public void setZoomInTapCenterSwitch(boolean byCenter) {
        managerDelegate.setZoomInByCenter(byCenter);
    }

    @Override
    public void setZoomOutTapCenterSwitch(boolean byCenter) {
        managerDelegate.setZoomOutByCenter(byCenter);
    }

    /**
     * A null or empty map is ignored; otherwise the params go to the process-wide
     * MapBusinessEnvironment instance if one exists.
     */
    @Override
    public void setMapBusinessEnvironmentParam(HashMap<String, String> hashMap) {
        if (hashMap == null || hashMap.isEmpty()) {
            return;
        }
        MapBusinessEnvironment environment = MapBusinessEnvironment.getInstance();
        if (environment != null) {
            environment.setParams(hashMap);
        }
    }

    @Override
    public void setPoiHidden(int poiCategory, LatLng latLng, boolean isHidden) {
        managerDelegate.setPoiHidden(poiCategory, latLng, isHidden);
    }

    /**
     * Empty; the location source is not stored.
     */
    @Override
    public void setLocationSource(LocationSource locationSource) {
    }

    /**
     * Posts every time and never runs inline; runnables still queued here are removed by
     * onDestroy.
     */
    private void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

}
