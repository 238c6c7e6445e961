/*
 * The heading of moving markers: initDefaultAngle sets the heading that a marker starts with,
 * the bearing from one point to another (degrees clockwise from north).
 */
package com.didi.global.map.animation.transition.util;

import com.didi.common.map.model.LatLng;

public final class FramesUtil {

    private static float sDefaultAngle;

    private FramesUtil() {
    }

    public static void initDefaultAngle(LatLng from, LatLng to) {
        if (from != null && to != null) {
            sDefaultAngle = bearing(from, to);
        }
    }

    public static float getDefaultAngle() {
        return sDefaultAngle;
    }

    public static float bearing(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}
