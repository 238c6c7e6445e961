/*
 * The smallest latitude/longitude box around a set of points: its south-west and north-east
 * corners.
 */
package com.didi.common.map.model;

public class LatLngBounds {

    /**
     * Lowest latitude and longitude; northeast holds the highest.
     */
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Averages the corners: southwest (10, 20) and northeast (30, 60) give (20, 40).
     */
    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2);
    }

    /**
     * Points on an edge count as inside; null is outside.
     */
    public boolean contains(LatLng point) {
        return point != null
                && point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + '}';
    }

    public static final class Builder {

        /**
         * Infinite starts make the first include set all four edges to that point.
         */
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        /**
         * Null points are skipped. Including (1, 2) then (3, -1) gives south 1, north 3, west -1,
         * east 2.
         */
        public Builder include(LatLng point) {
            if (point != null) {
                south = Math.min(south, point.latitude);
                north = Math.max(north, point.latitude);
                west = Math.min(west, point.longitude);
                east = Math.max(east, point.longitude);
            }
            return this;
        }

        /**
         * Back to the empty state of a new builder.
         */
        public void clear() {
            south = Double.POSITIVE_INFINITY;
            north = Double.NEGATIVE_INFINITY;
            west = Double.POSITIVE_INFINITY;
            east = Double.NEGATIVE_INFINITY;
        }

        /**
         * With no point included, the bounds are the single point (0, 0).
         */
        public LatLngBounds build() {
            // South exceeds north only while no point has been included. build() leaves the
            // builder as it is, so more points can be added and built again.
            if (south > north) {
                return new LatLngBounds(new LatLng(0, 0), new LatLng(0, 0));
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
