/*
 * The route-planning server's host. It is a placeholder (*.example): the route-search stand-in
 * computes routes itself.
 */
package routeconfig;

import android.content.Context;

public final class RouteHostProvider {

    public static final String HOST = "https://route-api.example";

    private RouteHostProvider() {
    }

    public static String getHost(Context context) {
        return HOST;
    }
}
