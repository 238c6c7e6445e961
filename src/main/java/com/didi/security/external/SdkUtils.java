/*
 * Helpers of the device-fingerprint SDK: runs work on its pool without letting a failure escape,
 * and collects the device and app facts sent as otherParam with a scene request.
 */
package com.didi.security.external;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;

final class SdkUtils {

    private static final String TAG = "WSGRiskDp";

    private SdkUtils() {
    }

    static void runAsync(ExecutorService executor, Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                Log.e(TAG, "async task failed", t);
            }
        });
    }

    static String collectOtherParam(Application application) {
        JSONObject json = new JSONObject();
        try {
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("sdkVersion", WSGRiskDeviceprintGlobal.VERSION);
            json.put("deviceId", SdkCore.instance.smDeviceIdHolder.deviceId);
            if (application != null) {
                json.put("packageName", application.getPackageName());
                try {
                    PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                    json.put("appVersion", info.versionName);
                } catch (Exception ignore) {
                    // an app without package info sends no version
                }
            }
        } catch (JSONException ignore) {
            // every value above is a plain string
        }
        return json.toString();
    }
}
