/*
 * A scene's cached vendor settings and when they were last asked for; they are asked for again
 * once requestInterval ms have passed.
 */
package com.didi.security.external;

import java.util.HashMap;

final class SceneConfig {

    long lastRequestTime;
    long requestInterval;
    HashMap<String, VendorConfig> vendorConfigs;
}
