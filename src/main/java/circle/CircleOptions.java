/*
 * How a map circle looks: centre, radius (metres), stroke width and colours.
 */
package circle;

import com.didi.common.map.model.LatLng;

/**
 * Each setter stores its value and returns this, so calls can be chained; CircleController reads
 * these package-private fields when it draws or restyles its circle.
 */
public class CircleOptions {

    /**
     * While null, CircleController.drawCircle draws nothing. Passing new options to
     * setCircleOptions does not move a circle already drawn; only updateCenter does.
     */
    LatLng center;
    double radius;
    int strokeWidth;
    int strokeColor;
    int fillColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }
}
