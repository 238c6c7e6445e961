/*
 * Answer of the vendor-config query for one scene: {"errno", "errmsg", "data": {"requestInterval"
 * (ms), "vendorConfigs": {vendor: {"enable", "params"}}}}. A good answer is cached for the scene
 * and applied; any answer, good or not, releases the scene waiting on the latch.
 */
package com.didi.security.external;

import android.app.Application;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

/**
 * One instance serves one scene's query: every path through onResponse and onFailure counts the
 * latch down exactly once.
 */
final class SceneConfigCallback implements HttpHelper.Callback {

    private final SdkCore core;
    private final String bizSource;
    private final Application application;
    private final WSGRiskDeviceprintGlobalBizType bizType;
    private final CountDownLatch latch;

    SceneConfigCallback(SdkCore core, String bizSource, Application application,
                        WSGRiskDeviceprintGlobalBizType bizType, CountDownLatch latch) {
        this.core = core;
        this.bizSource = bizSource;
        this.application = application;
        this.bizType = bizType;
        this.latch = latch;
    }

    @Override
    public void onResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            // A non-zero errno, a missing errno (read as -1) or a missing data object leaves the
            // cached settings as they were; the finally block still counts the latch down.
            if (json.optInt("errno", -1) != 0 || data == null) {
                return;
            }
            // Vendor entries that are not JSON objects are skipped, and the finished map replaces
            // the scene's old one as a whole.
            HashMap<String, VendorConfig> vendorConfigs = new HashMap<>();
            JSONObject vendors = data.optJSONObject("vendorConfigs");
            if (vendors != null) {
                Iterator<String> it = vendors.keys();
                while (it.hasNext()) {
                    String name = it.next();
                    JSONObject vendor = vendors.optJSONObject(name);
                    if (vendor != null) {
                        vendorConfigs.put(name, new VendorConfig(vendor));
                    }
                }
            }
            // A scene entry is made only when none exists, and only then is its lastRequestTime
            // set; an existing entry keeps the time it already had.
            SceneConfig sceneConfig = core.sceneConfigs.get(bizSource);
            if (sceneConfig == null) {
                sceneConfig = new SceneConfig();
                sceneConfig.lastRequestTime = System.currentTimeMillis();
                core.sceneConfigs.put(bizSource, sceneConfig);
            }
            // A missing requestInterval becomes 0 ms.
            sceneConfig.requestInterval = data.optLong("requestInterval", 0);
            sceneConfig.vendorConfigs = vendorConfigs;
            // The newly parsed map is applied; vendor names the core does not know are skipped
            // there.
            core.applySceneConfig(application, bizType, bizSource, vendorConfigs);
        } catch (Exception ignore) {
            // an unreadable answer leaves the scene without settings
        } finally {
            // Counting down in finally frees the waiting scene even when the body does not parse
            // and the catch runs.
            latch.countDown();
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A failed request caches nothing and only frees the waiter.
        latch.countDown();
    }
}
