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
}
