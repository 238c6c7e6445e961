/*
 * An address as the Flutter address pages hand it to the native map (JSON): its coordinates
 * and the place (poi) it was picked from, whose coordinates stand in when its own are missing.
 */
package com.didi.soda.address.model;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

public class AddressModel implements IEntity {

    private static final long serialVersionUID = 1L;

    public Double lat;
    public Double lng;
    public PoiEntity poi;

    public static class PoiEntity implements IEntity {

        private static final long serialVersionUID = 1L;

        public Double lat;
        public Double lng;
    }

    public Double latitude() {
        return lat;
    }

    public Double longitude() {
        return lng;
    }

    public PoiEntity poi() {
        return poi;
    }

    public Double getLatitude() {
        return lat;
    }

    public void setLatitude(Double lat) {
        this.lat = lat;
    }

    public Double getLongitude() {
        return lng;
    }

    public void setLongitude(Double lng) {
        this.lng = lng;
    }

    public PoiEntity getPoiEntity() {
        return poi;
    }
}
