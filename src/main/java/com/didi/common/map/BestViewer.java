/*
 * Moves the map to a best view: the zoom and centre that BestViewOperation worked out, with the
 * centre shown in the middle of the map less its padding.
 */
package com.didi.common.map;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.util.MercatorUtil;

public class BestViewer {

    public interface IBestViewListener {
        void onFinished();
    }

    /**
     * An error zoom (below zero) leaves the camera where it is; a missing centre keeps the
     * current one. animate asks the map to animate the move.
     */
    public static void doBestView(Map map, boolean animate, float zoomLevel, LatLng center, Padding padding,
                                  IBestViewListener listener) {
        if (map != null && zoomLevel >= 0) {
            if (center == null) {
                center = map.getCameraPosition().target;
            }
            LatLng target = center;
            if (padding != null) {
                // The padded area's middle lies off the view's middle by half the padding
                // difference; the camera's target moves the other way by as much.
                float dx = (padding.right - padding.left) / 2f;
                float dy = (padding.bottom - padding.top) / 2f;
                float x = MercatorUtil.lng2Pixel(map, map.getContext(), center.longitude, zoomLevel) + dx;
                float y = MercatorUtil.lat2Pixel(map, map.getContext(), center.latitude, zoomLevel) + dy;
                target = new LatLng(MercatorUtil.pixel2Lat(map, map.getContext(), y, zoomLevel),
                        MercatorUtil.pixel2Lng(map, map.getContext(), x, zoomLevel));
            }
            if (animate) {
                map.animateCamera(target, zoomLevel);
            } else {
                map.moveCamera(target, zoomLevel);
            }
        }
        if (listener != null) {
            listener.onFinished();
        }
    }
}
