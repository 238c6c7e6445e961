/*
 * Screen pixels and geographic coordinates at any zoom level (Web Mercator, 256 dp tiles): a
 * pixel is counted from the map view's top-left corner as it would be if the camera kept its
 * centre and stood at that zoom.
 */
package com.didi.common.map.util;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;

public final class MercatorUtil {

    private MercatorUtil() {
    }

    public static float lng2Pixel(Map map, Context context, double longitude, float zoom) {
        LatLng center = map.getCameraPosition().target;
        double size = worldSize(context, zoom);
        return (float) (map.getWidth() / 2.0 + (worldX(longitude) - worldX(center.longitude)) * size);
    }

    public static float lat2Pixel(Map map, Context context, double latitude, float zoom) {
        LatLng center = map.getCameraPosition().target;
        double size = worldSize(context, zoom);
        return (float) (map.getHeight() / 2.0 + (worldY(latitude) - worldY(center.latitude)) * size);
    }

    public static float pixel2Lng(Map map, Context context, float pixelX, float zoom) {
        LatLng center = map.getCameraPosition().target;
        double x = worldX(center.longitude) + (pixelX - map.getWidth() / 2.0) / worldSize(context, zoom);
        return (float) (x * 360.0 - 180.0);
    }

    public static float pixel2Lat(Map map, Context context, float pixelY, float zoom) {
        LatLng center = map.getCameraPosition().target;
        double y = worldY(center.latitude) + (pixelY - map.getHeight() / 2.0) / worldSize(context, zoom);
        return (float) Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    /** Width of the whole world in pixels at the zoom level. */
    static double worldSize(Context context, float zoom) {
        return 256.0 * context.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    /** Longitude as a fraction of the world's width, 0 at 180° W. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, 0 at the top (85.05° N). */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
