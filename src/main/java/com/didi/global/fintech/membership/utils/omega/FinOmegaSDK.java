/*
 * Static entry point for analytics: global attributes, logs, errors and events all go to
 * FinOmegaSDKImpl, either directly or through another overload here. The event methods never pass
 * a caller's map on. Each one builds a new map and stamps it with the current member uid under
 * "pub_uid", which is read from Membership's config at call time.
 */
package com.didi.global.fintech.membership.utils.omega;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.global.fintech.membership.Membership;

import java.util.HashMap;
import java.util.Map;

public class FinOmegaSDK {

    /**
     * Module name used by the two-argument log; the three-argument form passes its module, which
     * may be null, straight through.
     */
    private static final String MODULE_NAME = "Wallet";


    public static void putFinGlobalAttrs(String key, Object value) {
        FinOmegaSDKImpl.putFinGlobalAttrs(key, value);

    }

    public static void putFinGlobalExtAttrs(String key, Object value) {
        FinOmegaSDKImpl.putFinGlobalExtAttrs(key, value);
    }

    public static void removeFinGlobalExtAttrs() {
        FinOmegaSDKImpl.removeFinGlobalExtAttrs();
    }

    public static Map<String, Object> getFinGlobalExtAttrs() {
        return FinOmegaSDKImpl.getFinGlobalExtAttrs();
    }

    public static void putGlobalKV(String key, Object value) {
        FinOmegaSDKImpl.putGlobalKV(key, value);
    }


    public static void removeGlobalKV(String key) {
        FinOmegaSDKImpl.removeGlobalKV(key);
    }



    public static void log(@NonNull String tag, @NonNull String message) {
        log(MODULE_NAME, tag, message);

    }

    public static void log(@Nullable String module, @NonNull String tag, @NonNull String message) {
        FinOmegaSDKImpl.log(module, tag, message);
    }

    public static void trackError(String errno, Throwable e){
        FinOmegaSDKImpl.trackError(errno,e);
    }

    public static void trackError(String errno, String e) {
        FinOmegaSDKImpl.trackError(errno, e);
    }

    public static void trackError(String errno, String info, String mockData, String def, Map<String, Object> customizedInfo) {
        FinOmegaSDKImpl.trackError(errno, info, mockData, def, customizedInfo);
    }

    /**
     * The event carries only "pub_uid", so every event sent from this class has at least that one
     * attribute.
     */
    public static void trackEvent(String eventId) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pub_uid", Membership.getMmbConfig().getUid());
        FinOmegaSDKImpl.trackEvent(eventId, hashMap);
    }

    /**
     * The key is stored before the uid, so a key of "pub_uid" ends up holding the member uid
     * rather than the given value.
     */
    public static void trackEvent(String eventId, String key, String val) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put(key, val);
        hashMap.put("pub_uid", Membership.getMmbConfig().getUid());
        FinOmegaSDKImpl.trackEvent(eventId, hashMap);
    }

    /**
     * A null map counts as an empty one. The event gets a copy of the caller's values, and any
     * caller value under "pub_uid" is overwritten.
     */
    public static void trackEvent(String eventId, Map<String, ?> attrs) {
        Map<String, Object> hashMap = attrs == null ? new HashMap<>() : new HashMap<>(attrs);
        hashMap.put("pub_uid", Membership.getMmbConfig().getUid());
        FinOmegaSDKImpl.trackEvent(eventId, hashMap);
    }

    /** The map form under its newer name; delivered as {@link #trackEvent(String, Map)}. */
    public static void trackEventV2(String eventId, Map<String, ?> hashMap) {
        trackEvent(eventId, hashMap);
    }
}
