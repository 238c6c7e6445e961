/*
 * Holds one map marker's page id, latitude, longitude and angle, and converts it to and from the
 * string-keyed map that Flutter's standard codec carries. toMap and fromMap use the same four
 * keys. A model therefore survives a round trip, except that a null pageId comes back as an empty
 * string.
 */
package com.didi.rlab.uni_customer_business.business.order;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

public class OrderMapMarkerModel extends UniModel {
    public String pageId;
    public double lat;
    public double lng;
    public double angle;
    public double getAngle() {
        return angle;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPageId() {
        return pageId;
    }

    public void setAngle(double setterValue) {
        this.angle = setterValue;
    }

    public void setLat(double setterValue) {
        this.lat = setterValue;
    }

    public void setLng(double setterValue) {
        this.lng = setterValue;
    }

    public void setPageId(String setterValue) {
        this.pageId = setterValue;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> toMapResult = new HashMap<String, Object>();
        toMapResult.put("pageId", this.pageId);
        toMapResult.put("lat", this.lat);
        toMapResult.put("lng", this.lng);
        toMapResult.put("angle", this.angle);
        return toMapResult;
    }

    /**
     * Missing keys fall back to an empty string or 0.0. For example, {"lat": 31.2} gives lat 31.2,
     * lng 0.0, angle 0.0 and pageId "". Doubles are cast straight to Double, so an Integer under
     * one of these keys throws ClassCastException.
     */
    public static OrderMapMarkerModel fromMap(Map<String, Object> map) {
        OrderMapMarkerModel instance = new OrderMapMarkerModel();
        Object pageId = map.get("pageId");
        instance.pageId = (pageId == null) ? "" : (String) pageId;
        Object lat = map.get("lat");
        instance.lat = (lat == null) ? 0.0 : (double) lat;
        Object lng = map.get("lng");
        instance.lng = (lng == null) ? 0.0 : (double) lng;
        Object angle = map.get("angle");
        instance.angle = (angle == null) ? 0.0 : (double) angle;
        return instance;
    }
}
