/*
 * A circle the map holds: centre, radius in metres, stroke and fill.
 */
package com.didi.common.map.model;

public class Circle {

    public LatLng center;
    public double radius;
    public int strokeWidth;
    public int strokeColor;
    public int fillColor;

    public Circle(LatLng center, double radius, int strokeWidth, int strokeColor, int fillColor) {
        this.center = center;
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }
}
