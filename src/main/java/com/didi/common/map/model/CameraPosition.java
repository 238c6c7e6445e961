/*
 * Where the map's camera looks: the centre point and the zoom level.
 */
package com.didi.common.map.model;

public class CameraPosition {

    public final LatLng target;
    public final double zoom;

    public CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + '}';
    }
}
