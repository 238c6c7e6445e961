/*
 * The long link's (push connection's) server address, the app's role and its app id.
 */
package com.didi.unifoundation.core.uni_foundation_core_manager.longlink;

import com.didi.unifoundation.core.uni_foundation_core_manager.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Built by fromMap and turned back into a map by toMap under the same four keys.
 */
public class UniLongLinkConfigModel extends UniModel {
    public String ip = "";
    public long port;
    public long role;
    public String appId = "";

    /**
     * A null map or a missing key gives "" or 0. Port and role count only when they are numbers,
     * so an Integer 8080 reads as 8080 but the text "8080" reads as 0.
     */
    public static UniLongLinkConfigModel fromMap(Map<String, Object> map) {
        UniLongLinkConfigModel ret = new UniLongLinkConfigModel();
        ret.ip = readString(map, "ip");
        ret.port = readLong(map, "port");
        ret.role = readLong(map, "role");
        ret.appId = readString(map, "appId");
        return ret;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("ip", ip);
        // Numbers go back boxed as Long, so a map that held Integer ports comes back holding Long
        // ones.
        map.put("port", port);
        map.put("role", role);
        map.put("appId", appId);
        return map;
    }
}
