/*
 * Checks on geographic points.
 */
package com.didi.common.map.util;

import com.didi.common.map.model.LatLng;

public final class LatLngUtils {

    private LatLngUtils() {
    }

    /**
     * A usable point: present, inside the latitude and longitude ranges, and not (0, 0), which
     * is what an unset location reads as.
     */
    public static boolean locateCorrect(LatLng latLng) {
        if (latLng == null || Double.isNaN(latLng.latitude) || Double.isNaN(latLng.longitude)) {
            return false;
        }
        if (latLng.latitude == 0 && latLng.longitude == 0) {
            return false;
        }
        return Math.abs(latLng.latitude) <= 90 && Math.abs(latLng.longitude) <= 180;
    }

    /**
     * Great-circle distance in metres (haversine, mean earth radius).
     */
    public static double getDistance(LatLng from, LatLng to) {
        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(to.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
