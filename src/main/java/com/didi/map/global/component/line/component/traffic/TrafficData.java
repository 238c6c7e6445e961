/*
 * The traffic state of a stretch of a route: the route points from startIndex to endIndex, drawn
 * in color.
 */
package com.didi.map.global.component.line.component.traffic;

public class TrafficData {

    public int startIndex;
    public int endIndex;
    public int color;
}
