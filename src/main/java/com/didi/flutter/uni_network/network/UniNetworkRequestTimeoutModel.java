/*
 * Holds four timeout values, one for iOS and connect, write and read values for Android, and
 * copies them to and from a string-keyed map. No unit is applied here; the numbers pass through
 * unchanged.
 */
package com.didi.flutter.uni_network.network;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

public class UniNetworkRequestTimeoutModel extends UniModel {
    public long iOSTimeout;
    public long androidConnectTimeout;
    public long androidWriteTimeout;
    public long androidReadTimeout;

    /**
     * Each key is read on its own, so a partial map such as {"androidReadTimeout": 10} leaves the
     * other three at 0.
     */
    public static UniNetworkRequestTimeoutModel fromMap(Map<String, Object> map) {
        UniNetworkRequestTimeoutModel ret = new UniNetworkRequestTimeoutModel();
        // Any Number is narrowed or widened to long. An Integer 15000 becomes 15000L, and a Double
        // 1.9 is truncated to 1. A missing or null entry gives 0.
        ret.iOSTimeout = map.containsKey("iOSTimeout") && map.get("iOSTimeout") != null ? ((Number)map.get("iOSTimeout")).longValue() : 0;
        ret.androidConnectTimeout = map.containsKey("androidConnectTimeout") && map.get("androidConnectTimeout") != null ? ((Number)map.get("androidConnectTimeout")).longValue() : 0;
        ret.androidWriteTimeout = map.containsKey("androidWriteTimeout") && map.get("androidWriteTimeout") != null ? ((Number)map.get("androidWriteTimeout")).longValue() : 0;
        ret.androidReadTimeout = map.containsKey("androidReadTimeout") && map.get("androidReadTimeout") != null ? ((Number)map.get("androidReadTimeout")).longValue() : 0;
        return ret;
    }

    public long getAndroidConnectTimeout() {
        return androidConnectTimeout;
    }

    public long getAndroidReadTimeout() {
        return androidReadTimeout;
    }

    public long getAndroidWriteTimeout() {
        return androidWriteTimeout;
    }

    public long getIOSTimeout() {
        return iOSTimeout;
    }

    public void setAndroidConnectTimeout(long androidConnectTimeout) {
        this.androidConnectTimeout = androidConnectTimeout;
    }

    public void setAndroidReadTimeout(long androidReadTimeout) {
        this.androidReadTimeout = androidReadTimeout;
    }

    public void setAndroidWriteTimeout(long androidWriteTimeout) {
        this.androidWriteTimeout = androidWriteTimeout;
    }

    public void setIOSTimeout(long iOSTimeout) {
        this.iOSTimeout = iOSTimeout;
    }

    @Override
    public Map<String, Object> toMap() {
        // All four keys are always written, zeros included, so a map from toMap goes back through
        // fromMap to equal values.
        Map<String, Object> map = new HashMap<>();
        map.put("iOSTimeout", iOSTimeout);
        map.put("androidConnectTimeout", androidConnectTimeout);
        map.put("androidWriteTimeout", androidWriteTimeout);
        map.put("androidReadTimeout", androidReadTimeout);
        return map;
    }
}
