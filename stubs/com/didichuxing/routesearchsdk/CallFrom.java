/*
 * Stand-in for the route-search SDK (served by no registry): who asks for a route, sent along
 * with each search.
 */
package com.didichuxing.routesearchsdk;

public enum CallFrom {
    ORDERROUTEAPI_BUBBLE_WAYPOINT
}
