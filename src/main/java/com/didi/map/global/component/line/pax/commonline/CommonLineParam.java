/*
 * What a common line is made of: its style, its start and end, the points it passes, the city and
 * passenger it is planned for (the current city and user unless set), who asks and the travel
 * mode.
 */
package com.didi.map.global.component.line.pax.commonline;

import com.didi.common.map.model.LatLng;
import com.didi.map.global.component.line.component.LineStyleParam;
import com.didi.map.sdk.proto.driver_gl.TravelMode;
import com.didi.soda.customer.foundation.util.LocationUtil;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didichuxing.routesearchsdk.CallFrom;

import java.util.ArrayList;
import java.util.List;

public class CommonLineParam {

    private LineStyleParam lineStyle;
    private LatLng startPoint;
    private LatLng endPoint;
    /**
     * Starts empty, but setWayPoints stores whatever it gets, null included, so readers of
     * getWaypoints must allow for null.
     */
    private List<LatLng> waypoints = new ArrayList<>();
    /**
     * Evaluated once when the object is built; with no setter, the value LocationUtil gave then
     * stays for the object's life.
     */
    private int cityId = LocationUtil.getCityId();
    /**
     * Likewise taken from LoginUtil at construction and never changed, so a param made before
     * login keeps whatever that call returned then.
     */
    private String passengerId = LoginUtil.getUid();
    /**
     * Null until setCallFrom is called; nothing here supplies a default, and travelMode below is
     * the same.
     */
    private CallFrom callFrom;
    private TravelMode travelMode;

    public LineStyleParam getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LineStyleParam lineStyle) {
        this.lineStyle = lineStyle;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
    }

    public List<LatLng> getWaypoints() {
        return waypoints;
    }

    public void setWayPoints(List<LatLng> waypoints) {
        this.waypoints = waypoints;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Integer getCityId() {
        return cityId;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public CallFrom getCallFrom() {
        return callFrom;
    }

    public void setCallFrom(CallFrom callFrom) {
        this.callFrom = callFrom;
    }

    public TravelMode getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(TravelMode travelMode) {
        this.travelMode = travelMode;
    }
}
