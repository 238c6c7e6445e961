/*
 * A source of routes. create() gives it a context; route() checks nothing itself and hands the
 * request to calculateRoute; destroy() cancels it, so an answer that comes later is dropped.
 * Caching is on.
 */
package com.didi.map.global.component.line.data.route;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.map.global.component.line.data.RouteResultCallback;
import com.didi.map.sdk.proto.driver_gl.DoublePoint;
import com.didi.map.sdk.proto.driver_gl.RoutePlanRes;

import java.util.ArrayList;
import java.util.List;

import routedata.RouteLineRequest;
import routedata.RouteResult;

public abstract class BaseRoute<T extends RouteLineRequest> {

    private Context context;
    private volatile boolean canceled;

    public void create(Context context) {
        this.context = context;
        canceled = false;
    }

    public Context getContext() {
        return context;
    }

    public void route(T request, RouteResultCallback callback) {
        canceled = false;
        calculateRoute(request, callback);
    }

    public abstract void calculateRoute(T request, RouteResultCallback callback);

    public void destroy() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCacheEnabled() {
        return true;
    }

    /** A request without its ends is answered with an error at once. */
    protected boolean checkParams(T request, RouteResultCallback callback) {
        if (request == null || request.getStartPoint() == null || request.getEndPoint() == null || context == null) {
            if (callback != null) {
                callback.onGetRouteResultError("route request lacks its start or end");
            }
            return false;
        }
        return true;
    }

    protected DoublePoint toDoublePoint(LatLng latLng) {
        return latLng == null ? null : new DoublePoint(latLng.latitude, latLng.longitude);
    }

    protected List<DoublePoint> toOdPoints(List<LatLng> points) {
        List<DoublePoint> list = new ArrayList<>();
        if (points != null) {
            for (LatLng p : points) {
                if (p != null) {
                    list.add(toDoublePoint(p));
                }
            }
        }
        return list;
    }

    protected RouteResult toRouteResult(RoutePlanRes res) {
        return new RouteResult(res);
    }
}
