/*
 * A line on the map through its points, in a colour and width (px), dotted or solid.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;

import java.util.ArrayList;
import java.util.List;

public class Line implements IMapElement {

    public final List<LatLng> points;
    public final int color;
    public final int width;
    public final boolean dotted;
    private boolean visible = true;

    public Line(List<LatLng> points, int color, int width, boolean dotted) {
        this.points = new ArrayList<>(points);
        this.color = color;
        this.width = width;
        this.dotted = dotted;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public List<LatLng> getBounderPoints() {
        return points;
    }
}
