package com.didi.flutter.nacho;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Lazily creates one shared helper that reports whether the remote toggle gating container
 * stop-render is on.
 */
public class NachoApolloHelper {

    public static NachoApolloHelper instance;

    private NachoApolloHelper(){

    }

    public static NachoApolloHelper getInstance(){
        if (instance == null) {
            instance = new NachoApolloHelper();
        }
        return instance;
    }

    public boolean allowNachoContainerStopRender() {
        // A null toggle counts as off, the same as a toggle that does not allow.
        IToggle toggle = Apollo.getToggle("global_driver_nacho_fix_native_crash_ab", false);
        if (toggle != null && toggle.allow()) {
            return true;
        } else {
            return false;
        }
    }
}
