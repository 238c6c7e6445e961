/*
 * Screen pixels of the map view and geographic points at the map's current camera.
 */
package com.didi.common.map;

import android.graphics.PointF;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.util.MercatorUtil;

public class Projection {

    /**
     * Read on every call, so conversions follow the camera's current centre and zoom.
     */
    private final Map map;

    public Projection(Map map) {
        this.map = map;
    }

    /**
     * Pixels from the map view's top-left corner; the camera's target comes out at (width / 2,
     * height / 2).
     */
    public PointF toScreenLocation(LatLng latLng) {
        float zoom = (float) map.getCameraPosition().zoom;
        return new PointF(MercatorUtil.lng2Pixel(map, map.getContext(), latLng.longitude, zoom),
                MercatorUtil.lat2Pixel(map, map.getContext(), latLng.latitude, zoom));
    }

    /**
     * The inverse of toScreenLocation at the same zoom, in float precision, so a round trip can
     * drift slightly.
     */
    public LatLng fromScreenLocation(PointF point) {
        float zoom = (float) map.getCameraPosition().zoom;
        return new LatLng(MercatorUtil.pixel2Lat(map, map.getContext(), point.y, zoom),
                MercatorUtil.pixel2Lng(map, map.getContext(), point.x, zoom));
    }
}
