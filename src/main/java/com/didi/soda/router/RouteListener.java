/*
 * Told of every route that Router opens, after its interceptors let it through.
 */
package com.didi.soda.router;

public interface RouteListener {
    void onRoute(Route route);
}
