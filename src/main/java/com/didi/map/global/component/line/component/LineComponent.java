/*
 * A line drawn on a map from a line style: start() puts it on the map and tells the callback,
 * destroy() takes it off. With traffic on, each traffic stretch is drawn over it in its colour.
 */
package com.didi.map.global.component.line.component;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.map.global.component.line.component.traffic.TrafficData;

import java.util.ArrayList;
import java.util.List;

public class LineComponent {

    private final Map map;
    private final LineStyleParam style;
    /**
     * Every line this component put on the map: the base line first, then each traffic overlay;
     * setVisible and destroy act on exactly these.
     */
    private final List<Line> lines = new ArrayList<>();
    private LineCallback callback;
    private LineClickListener clickListener;
    /**
     * Kept so that a setVisible made before start() still applies to the lines that start() draws.
     */
    private boolean visible = true;

    LineComponent(Map map, LineStyleParam style) {
        this.map = map;
        this.style = style;
    }

    public void setCallback(LineCallback callback) {
        this.callback = callback;
    }

    public void setClickListener(LineClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public LineClickListener getClickListener() {
        return clickListener;
    }

    public void start() {
        // The style check comes first so getRoutePoints is never called on null; fewer than two
        // points form no line, so nothing is drawn and the callback is not called.
        if (map == null || style == null || style.getRoutePoints().size() < 2) {
            return;
        }
        List<LatLng> points = style.getRoutePoints();
        lines.add(map.addLine(new Line(points, style.getColor(), style.getWidth(), style.isDottedLine())));
        if (style.isTrafficEnabled() && style.getTrafficData() != null) {
            for (TrafficData data : style.getTrafficData()) {
                // Stretch indexes are clamped to the route: with 10 points, a stretch from 7 to 15
                // draws points 7 to 9, and a stretch left with to not above from is skipped.
                int from = Math.max(0, data.startIndex);
                int to = Math.min(points.size() - 1, data.endIndex);
                if (to > from) {
                    // subList excludes its end, hence to + 1; the copy keeps the overlay from
                    // holding a view into the style's list.
                    lines.add(map.addLine(new Line(new ArrayList<>(points.subList(from, to + 1)), data.color,
                            style.getWidth(), false)));
                }
            }
        }
        setVisible(visible);
        if (callback != null) {
            callback.onLineDrawFinished();
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        for (Line line : lines) {
            line.setVisible(visible);
        }
    }

    public List<IMapElement> getMapElements() {
        return new ArrayList<>(lines);
    }

    public void destroy() {
        for (Line line : lines) {
            map.remove(line);
        }
        // Emptied so that a later start() on this component begins with no lines.
        lines.clear();
    }
}
