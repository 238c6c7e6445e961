/*
 * Resolves the request URLs for the tile, style, traffic, dynamic and grid-map servers. At class
 * load, the static block reads host overrides from an Apollo toggle's experiment parameters. Each
 * getter builds its URL on the first call and caches it in a public static field. Later changes to
 * a host field, or a second call to loadApolloConfig, do not affect a URL that is already cached.
 */
package com.didi;

import android.text.TextUtils;

import com.didi.hawaii.basic.HwDLog;
import com.didi.map.MapApolloHawaii;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * 从Apollo拉取服务端的host配置，未配置时使用默认的host
 */
public class ServiceHostConfigUtils {

    private static final String KEY_TITLE_SERVER_HOST = "tile_server_host";

    private static final String KEY_STYLE_SERVER_HOST = "style_server_host";

    private static final String KEY_TRAFFIC_SERVER_HOST = "traffic_server_host";

    private static final String KEY_DYNAMIC_SERVER_HOST = "dynamic_server_host";

    private static final String KEY_GRID_MAP_SERVER_HOST = "gridmap_server_host";

    /**
     * Cached full URLs start as null, and each is filled by its getter the first time that getter
     * runs.
     */
    public static String tileServerUrl;

    public static String styleServerUrl;

    public static String trafficServerUrl;

    public static String dynamicServerUrl;

    public static String gridMapServerUrl;

    /**
     * Hosts start as empty strings, so if the toggle is not allowed, buildUrl falls back to
     * DEFAULT_HOST.
     */
    public static String tileServerHost = "";

    public static String styleServerHost = "";

    public static String trafficServerHost = "";

    public static String dynamicServerHost = "";

    public static String gridMapServerHost = "";

    public static final String DEFAULT_HOST = "https://api.mapservice.example";

    /**
     * No separator is inserted, so buildUrl("", "/traffic/render?") returns DEFAULT_HOST
     * immediately followed by "/traffic/render?".
     */
    public static String buildUrl(String host, String url) {
        if (TextUtils.isEmpty(host)) {
            host = DEFAULT_HOST;
        }
        return host + url;
    }

    static {
        // Running this at class load fills the host fields before any getter can be reached.
        loadApolloConfig();
    }

    public static void loadApolloConfig() {
        IToggle serverUrlToggle = Apollo.getToggle("hawaii_map_server_host_config_test");
        // When the toggle is not allowed, the host fields keep their current values; a missing
        // parameter yields the "" default.
        if (serverUrlToggle.allow()) {
            HwDLog.d("hawaii_server_url", "apollo is allow");
            IExperiment exp = serverUrlToggle.getExperiment();
            tileServerHost = exp.getParam(KEY_TITLE_SERVER_HOST, "");
            styleServerHost = exp.getParam(KEY_STYLE_SERVER_HOST, "");
            trafficServerHost = exp.getParam(KEY_TRAFFIC_SERVER_HOST, "");
            dynamicServerHost = exp.getParam(KEY_DYNAMIC_SERVER_HOST, "");
            gridMapServerHost = exp.getParam(KEY_GRID_MAP_SERVER_HOST, "");
        } else {
            HwDLog.d("hawaii_server_url", "apollo is not allow");
        }
    }

    public static String getDynamicServerUrl() {
        // The URL is built only while the cache is empty, so the host is read once.
        if (TextUtils.isEmpty(dynamicServerUrl)) {
            dynamicServerUrl = buildUrl(dynamicServerHost, "/dynamic/tile2?");
        }
        return dynamicServerUrl;
    }

    public static String getGridMapServerUrl() {
        if (TextUtils.isEmpty(gridMapServerUrl)) {
            // Unlike the other getters, the grid-map fallback does not use DEFAULT_HOST; it
            // chooses between two hosts based on a MapApolloHawaii flag.
            if (TextUtils.isEmpty(gridMapServerHost)) {
                if (MapApolloHawaii.isNewGridMapServerUrl()) {
                    gridMapServerUrl = "https://traffic-hk.mapservice.example";
                } else {
                    gridMapServerUrl = "https://traffic.mapservice.example";
                }
            } else {
                gridMapServerUrl = gridMapServerHost;
            }
            // The path is appended after either branch picks the host.
            gridMapServerUrl += "/global/gridmap?";
        }
        return gridMapServerUrl;
    }

    public static String getStyleServerUrl() {
        if (TextUtils.isEmpty(styleServerUrl)) {
            styleServerUrl = buildUrl(styleServerHost, "/map/dds/update?");
        }
        return styleServerUrl;
    }

    public static String getTileServerUrl() {
        if (TextUtils.isEmpty(tileServerUrl)) {
            tileServerUrl = buildUrl(tileServerHost, "/mapserver/map_3d?");
        }
        return tileServerUrl;
    }

    public static String getTrafficServerUrl() {
        if (TextUtils.isEmpty(trafficServerUrl)) {
            trafficServerUrl = buildUrl(trafficServerHost, "/traffic/render?");
        }
        return trafficServerUrl;
    }
}
