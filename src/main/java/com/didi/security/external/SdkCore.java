/*
 * Shared state of the device-fingerprint SDK: the old manager, the vendors by name (the old
 * manager among them), each scene's cached vendor settings and the device id.
 */
package com.didi.security.external;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SdkCore {

    static final SdkCore instance = new SdkCore();

    static final class DeviceIdHolder {
        volatile String deviceId;
    }

    final FeatureSwitch oldManager = new FeatureSwitch();
    final DeviceIdHolder smDeviceIdHolder = new DeviceIdHolder();
    /** Written by the query callback while a scene waits holding this core's lock. */
    final Map<String, SceneConfig> sceneConfigs = new ConcurrentHashMap<>();
    final Map<String, DeviceprintVendor> vendors = new LinkedHashMap<>();
    final List<String> vendorList = new ArrayList<>();

    private SdkCore() {
        vendors.put(FeatureSwitch.NAME, oldManager);
        vendorList.add(FeatureSwitch.NAME);
    }

    /**
     * Runs each configured vendor that the SDK knows in the scene; unknown vendor names are skipped.
     */
    void applySceneConfig(Application application, WSGRiskDeviceprintGlobalBizType bizType, String bizSource,
                          HashMap<String, VendorConfig> vendorConfigs) {
        for (Map.Entry<String, VendorConfig> entry : vendorConfigs.entrySet()) {
            DeviceprintVendor vendor = vendors.get(entry.getKey());
            if (vendor != null) {
                vendor.applyScene(application, bizType, bizSource, entry.getValue());
            }
        }
    }
}
