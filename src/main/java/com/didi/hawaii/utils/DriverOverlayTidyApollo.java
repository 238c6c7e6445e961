/*
 * Builds one shared instance on first use, reads the "global_map_driver_routeElementRule_ab"
 * toggle once, and reports the result through isOpt.
 */
package com.didi.hawaii.utils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Reads the Apollo toggle for the driver route element rule experiment.
 */
public class DriverOverlayTidyApollo {
    public static DriverOverlayTidyApollo instance;
    public boolean enabled = false;

    private DriverOverlayTidyApollo() {
        IToggle toggle = Apollo.getToggle("global_map_driver_routeElementRule_ab");
        if (toggle.allow()) {
            // Only an "enable" param equal to 1 turns this on. A missing param counts as 0, and a
            // disallowed toggle leaves it false.
            enabled = toggle.getExperiment().getParam("enable", Integer.valueOf(0)).intValue() == 1;
        }
    }

    public static DriverOverlayTidyApollo getInstance() {
        if (instance == null) {
            instance = new DriverOverlayTidyApollo();
        }
        return instance;
    }

    public boolean isOpt() {
        return enabled;
    }
}
