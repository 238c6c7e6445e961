/*
 * Stand-in for the route-search SDK (served by no registry) and its route-planning server. The
 * route is computed here from the points given, with no road network: it runs from the start
 * through the order's points to the end on great-circle legs, each cut into points at most 50 m
 * apart; the answer carries its length in metres and its time at the travel mode's speed (walking
 * 1.4 m/s, driving 8.3 m/s). The answer comes on the main thread, like the SDK's.
 */
package com.didichuxing.routesearchsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.map.sdk.proto.driver_gl.DoublePoint;
import com.didi.map.sdk.proto.driver_gl.RoutePlanRes;
import com.didi.map.sdk.proto.driver_gl.TravelMode;

import java.util.ArrayList;
import java.util.List;

public final class RouteSearchApiFactory {

    private static final double EARTH_RADIUS = 6371009.0;
    private static final double STEP_METRES = 50.0;

    private RouteSearchApiFactory() {
    }

    public static IRouteSearch createRouteSearch(Context context, String host) {
        return (param, callback) -> {
            if (callback == null) {
                return;
            }
            callback.onBeginToSearch();
            RoutePlanRes res = plan(param);
            new Handler(Looper.getMainLooper()).post(() -> callback.onFinishToSearch(res, res.msg));
        };
    }

    static RoutePlanRes plan(RouteSearchParam param) {
        List<DoublePoint> stops = new ArrayList<>();
        stops.add(param.start);
        stops.addAll(param.odPoints);
        stops.add(param.end);
        List<DoublePoint> geo = new ArrayList<>();
        geo.add(param.start);
        double metres = 0;
        for (int i = 1; i < stops.size(); i++) {
            DoublePoint a = stops.get(i - 1);
            DoublePoint b = stops.get(i);
            double leg = distance(a, b);
            metres += leg;
            int steps = Math.max(1, (int) Math.ceil(leg / STEP_METRES));
            for (int s = 1; s <= steps; s++) {
                geo.add(interpolate(a, b, s / (double) steps));
            }
        }
        double speed = param.travelMode == TravelMode.WALKING ? 1.4 : 8.3;
        RoutePlanRes res = new RoutePlanRes();
        res.ret = 0;
        res.msg = "ok";
        res.routeGeos = new ArrayList<>();
        res.routeGeos.add(geo);
        res.distance = (int) Math.round(metres);
        res.eta = (int) Math.round(metres / speed);
        return res;
    }

    static double distance(DoublePoint a, DoublePoint b) {
        double lat1 = Math.toRadians(a.lat), lat2 = Math.toRadians(b.lat);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static DoublePoint interpolate(DoublePoint a, DoublePoint b, double f) {
        return new DoublePoint(a.lat + (b.lat - a.lat) * f, a.lng + (b.lng - a.lng) * f);
    }
}
