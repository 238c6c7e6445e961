/*
 * Runtime state of the device-fingerprint SDK: whether the device is supported, whether the host
 * Application has been bound (ready), and the SDK's remote settings (Apollo toggle
 * "wsg_deviceprint_config", one parameter per setting).
 */
package com.didi.security.external;

import android.app.Application;
import android.os.Build;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

final class DeviceprintRuntime {

    private static final String CONFIG_TOGGLE = "wsg_deviceprint_config";
    private static final DeviceprintRuntime INSTANCE = new DeviceprintRuntime();

    volatile Application application;
    /** Cached "sdk_charging_scene" setting: null until first read. */
    volatile Boolean chargingSceneEnabled;

    private DeviceprintRuntime() {
    }

    static DeviceprintRuntime getInstance() {
        return INSTANCE;
    }

    static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    boolean isReady() {
        return application != null;
    }

    int getIntConfig(String name, int defaultValue) {
        IToggle toggle = Apollo.getToggle(CONFIG_TOGGLE);
        if (toggle == null || !toggle.allow() || toggle.getExperiment() == null) {
            return defaultValue;
        }
        return toggle.getExperiment().getParam(name, defaultValue);
    }
}
