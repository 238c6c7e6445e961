/*
 * The answer to a route request: the route plan, or null when the search gave none.
 */
package routedata;

import com.didi.map.sdk.proto.driver_gl.RoutePlanRes;

public class RouteResult {

    public final RoutePlanRes routePlan;

    public RouteResult(RoutePlanRes routePlan) {
        this.routePlan = routePlan;
    }
}
