/*
 * A route-planning answer: ret 0 on success with msg, the routes as point lists (routeGeos), the
 * first route's length in metres and its time in seconds.
 */
package com.didi.map.sdk.proto.driver_gl;

import java.util.List;

public final class RoutePlanRes {

    public Integer ret;
    public String msg;
    public List<List<DoublePoint>> routeGeos;
    public Integer distance;
    public Integer eta;
}
