/*
 * One vendor's settings for a scene, as the vendor-config query answers them: whether the vendor
 * runs in the scene, and the vendor's own parameters.
 */
package com.didi.security.external;

import org.json.JSONObject;

final class VendorConfig {

    final boolean enabled;
    final JSONObject params;

    VendorConfig(JSONObject json) {
        this.enabled = json.optInt("enable", 1) == 1;
        JSONObject p = json.optJSONObject("params");
        this.params = p == null ? new JSONObject() : p;
    }
}
