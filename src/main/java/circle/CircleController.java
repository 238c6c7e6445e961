/*
 * Keeps one circle on a map (the delivery range around an address): draws it from the options
 * set last, moves it, tells whether a point lies inside it, and takes it off the map.
 */
package circle;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.util.LatLngUtils;

public class CircleController {

    private CircleOptions options;
    private Circle circle;
    private Map map;

    public void setCircleOptions(CircleOptions options) {
        this.options = options;
        if (circle != null && options != null) {
            circle.radius = options.radius;
            circle.strokeWidth = options.strokeWidth;
            circle.strokeColor = options.strokeColor;
            circle.fillColor = options.fillColor;
        }
    }

    public boolean isCircleAdded() {
        return circle != null;
    }

    public void drawCircle(Context context, Map map) {
        if (options == null || map == null || options.center == null) {
            return;
        }
        destroy();
        this.map = map;
        circle = map.addCircle(new Circle(options.center, options.radius, options.strokeWidth,
                options.strokeColor, options.fillColor));
    }

    public void updateCenter(LatLng center) {
        if (circle != null && center != null) {
            circle.center = center;
        }
    }

    /** False when no circle is drawn. */
    public boolean contains(LatLng latLng) {
        return circle != null && latLng != null && LatLngUtils.getDistance(circle.center, latLng) <= circle.radius;
    }

    public void destroy() {
        if (circle != null && map != null) {
            map.remove(circle);
        }
        circle = null;
        map = null;
    }
}
