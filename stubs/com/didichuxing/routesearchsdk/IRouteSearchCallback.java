/*
 * Stand-in for the route-search SDK (served by no registry): hears a search begin and its answer
 * (null when there was none) with a message.
 */
package com.didichuxing.routesearchsdk;

import com.didi.map.sdk.proto.driver_gl.RoutePlanRes;

public interface IRouteSearchCallback {

    void onBeginToSearch();

    void onFinishToSearch(RoutePlanRes res, String msg);
}
