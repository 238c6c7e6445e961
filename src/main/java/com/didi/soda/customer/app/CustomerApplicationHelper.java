/*
 * Provides a route listener whose onRoute callback ignores every route it receives.
 */
package com.didi.soda.customer.app;

import com.didi.soda.router.Route;
import com.didi.soda.router.RouteListener;

public class CustomerApplicationHelper {

    public static class RouterCallback implements RouteListener {
        @Override
        public void onRoute(Route route) {
        }
    }
}
