/*
 * Conversions between route-planning points and map points.
 */
package geo;

import com.didi.common.map.model.LatLng;
import com.didi.map.sdk.proto.driver_gl.DoublePoint;

import java.util.ArrayList;
import java.util.List;

public final class GeoUtil {

    private GeoUtil() {
    }

    /** Points with a missing coordinate are skipped. */
    public static List<LatLng> toLatLngList(List<DoublePoint> points) {
        List<LatLng> list = new ArrayList<>();
        if (points != null) {
            for (DoublePoint p : points) {
                if (p != null && p.lat != null && p.lng != null) {
                    list.add(new LatLng(p.lat, p.lng));
                }
            }
        }
        return list;
    }
}
