/*
 * Hears the answer of a route request, or why there was none.
 */
package com.didi.map.global.component.line.data;

import routedata.RouteResult;

public interface RouteResultCallback {

    void onGetRouteResult(RouteResult result);

    void onGetRouteResultError(String errorMsg);
}
