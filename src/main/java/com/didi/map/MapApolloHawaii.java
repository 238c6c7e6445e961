/*
 * The map SDK's remote toggles: "hawaii_new_gridmap_server_url" moves the grid-map server to its
 * new host.
 */
package com.didi.map;

import com.didichuxing.apollo.sdk.Apollo;

public final class MapApolloHawaii {

    private MapApolloHawaii() {
    }

    public static boolean isNewGridMapServerUrl() {
        return Apollo.getToggle("hawaii_new_gridmap_server_url").allow();
    }
}
