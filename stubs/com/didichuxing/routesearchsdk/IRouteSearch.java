/*
 * Stand-in for the route-search SDK (served by no registry): one route search service.
 */
package com.didichuxing.routesearchsdk;

public interface IRouteSearch {

    void calculateRoute(RouteSearchParam param, IRouteSearchCallback callback);
}
