/*
 * The routes planned in this run, so that asking again for the same route (same ends, points
 * passed and travel mode) needs no new search. The newest twenty are kept.
 */
package com.didi.map.global.component.line.data.cache;

import com.didi.map.sdk.proto.driver_gl.RoutePlanRes;

import java.util.LinkedList;

import routedata.RouteLineRequest;

public final class LineCacheInstance {

    private static final int MAX = 20;
    private static final LineCacheInstance INSTANCE = new LineCacheInstance();

    private final LinkedList<NormalLineCache> caches = new LinkedList<>();

    public static LineCacheInstance getInstance() {
        return INSTANCE;
    }

    public synchronized RoutePlanRes getRouteCache(RouteLineRequest request) {
        for (NormalLineCache cache : caches) {
            if (cache.request.sameRoute(request)) {
                return cache.response;
            }
        }
        return null;
    }

    public synchronized void addRouteCache(NormalLineCache cache) {
        caches.addFirst(cache);
        while (caches.size() > MAX) {
            caches.removeLast();
        }
    }

    public static class NormalLineCache {
        final RouteLineRequest request;
        final RoutePlanRes response;

        public NormalLineCache(RouteLineRequest request, RoutePlanRes response) {
            this.request = request;
            this.response = response;
        }
    }
}
