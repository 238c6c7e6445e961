/*
 * How a line component draws its line: the route's points, an optional texture, the colour and
 * width (px), dotted or solid, and whether it is drawn as a common line or with traffic colours.
 */
package com.didi.map.global.component.line.component;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.map.global.component.line.component.traffic.TrafficData;

import java.util.ArrayList;
import java.util.List;

public class LineStyleParam {

    private final BitmapDescriptor texture;
    private final int color;
    /**
     * Used by LineComponent for the base line and every traffic overlay alike.
     */
    private final int width;
    private boolean dottedLine;
    /**
     * Never null: it starts empty and setRoutePoints turns null into a new empty list, so
     * LineComponent can call size() without a check.
     */
    private List<LatLng> routePoints = new ArrayList<>();
    /**
     * May be null; each entry's startIndex and endIndex index into routePoints, and LineComponent
     * clamps them to that list's range.
     */
    private List<TrafficData> trafficData;
    /**
     * Off by default; LineComponent draws traffic overlays only when this is on and trafficData is
     * not null.
     */
    private boolean trafficEnabled;
    private boolean commonEnabled = true;

    public LineStyleParam(BitmapDescriptor texture, int color, int width) {
        this.texture = texture;
        this.color = color;
        this.width = width;
    }

    public BitmapDescriptor getTexture() {
        return texture;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    public List<LatLng> getRoutePoints() {
        // Returns the stored list itself, so changes a caller makes after setting it show up at
        // the next start().
        return routePoints;
    }

    public void setRoutePoints(List<LatLng> routePoints) {
        // A non-null list is stored as given, not copied.
        this.routePoints = routePoints == null ? new ArrayList<>() : routePoints;
    }

    public List<TrafficData> getTrafficData() {
        return trafficData;
    }

    public void setTrafficData(List<TrafficData> trafficData) {
        this.trafficData = trafficData;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean trafficEnabled) {
        this.trafficEnabled = trafficEnabled;
    }

    public boolean isCommonEnabled() {
        return commonEnabled;
    }

    public void setCommonEnabled(boolean commonEnabled) {
        this.commonEnabled = commonEnabled;
    }
}
