/*
 * Distances on the earth.
 */
package com.didi.global.map.animation.transition.util;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.util.LatLngUtils;

public final class SphericalUtil {

    private SphericalUtil() {
    }

    /** Metres between two points along the earth's surface. */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        return LatLngUtils.getDistance(from, to);
    }
}
