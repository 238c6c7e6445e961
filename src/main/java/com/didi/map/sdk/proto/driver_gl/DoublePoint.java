/*
 * A point of a route-planning message: latitude and longitude in degrees.
 */
package com.didi.map.sdk.proto.driver_gl;

public final class DoublePoint {

    public final Double lat;
    public final Double lng;

    public DoublePoint(Double lat, Double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
