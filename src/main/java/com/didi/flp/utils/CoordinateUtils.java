package com.didi.flp.utils;

/**
 * Geometry on longitude/latitude points.
 */
public class CoordinateUtils {

    private static final double EARTH_RADIUS_METERS = 6378137.0;

    /**
     * Great-circle distance in metres between two points given in degrees.
     */
    public static double calcdistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double sinDLat = Math.sin((radLat2 - radLat1) / 2);
        double sinDLon = Math.sin(Math.toRadians(lon2 - lon1) / 2);
        double a = sinDLat * sinDLat + Math.cos(radLat1) * Math.cos(radLat2) * sinDLon * sinDLon;
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
