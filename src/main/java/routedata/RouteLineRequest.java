/*
 * A request for the route of a line: the city, the product, the start and end, the passenger, and
 * optionally the points to pass (waypoints), the order, its business group, the travel mode and
 * who asks.
 */
package routedata;

import com.didi.common.map.model.LatLng;
import com.didi.map.sdk.proto.driver_gl.TravelMode;
import com.didichuxing.routesearchsdk.CallFrom;

import java.util.ArrayList;
import java.util.List;

public class RouteLineRequest {

    private final int cityId;
    private final String productId;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final String passengerId;
    private List<LatLng> waypoints = new ArrayList<>();
    private String orderId;
    private String bizGroup;
    private TravelMode travelMode;
    private CallFrom callFrom;

    public RouteLineRequest(int cityId, String productId, LatLng startPoint, LatLng endPoint, String passengerId) {
        this.cityId = cityId;
        this.productId = productId;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.passengerId = passengerId;
    }

    public int getCityId() {
        return cityId;
    }

    public String getProductId() {
        return productId;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public void setWaypoints(List<LatLng> waypoints) {
        this.waypoints = waypoints == null ? new ArrayList<>() : waypoints;
    }

    /** The points the route passes, in order. */
    public List<LatLng> getOdPoints() {
        return waypoints;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getBizGroup() {
        return bizGroup;
    }

    public TravelMode getTravelMode() {
        return travelMode;
    }

    public CallFrom getCallFrom() {
        return callFrom;
    }

    /** The same route: same ends, same points passed, same travel mode. */
    public boolean sameRoute(RouteLineRequest other) {
        if (other == null || travelMode != other.travelMode || waypoints.size() != other.waypoints.size()
                || !same(startPoint, other.startPoint) || !same(endPoint, other.endPoint)) {
            return false;
        }
        for (int i = 0; i < waypoints.size(); i++) {
            if (!same(waypoints.get(i), other.waypoints.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(LatLng a, LatLng b) {
        return a == b || (a != null && b != null && a.latitude == b.latitude && a.longitude == b.longitude);
    }
}
