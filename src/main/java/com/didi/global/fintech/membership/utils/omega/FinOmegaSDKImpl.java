/*
 * Keeps three process-wide attribute maps and merges them into Omega calls. Events take the fin
 * global attributes, then the global key-values, then the extra attributes, each later layer
 * overwriting the same key. Errors take only the global key-values plus the extra arguments.
 * Putting a null value removes the key, because ConcurrentHashMap refuses null values.
 */
package com.didi.global.fintech.membership.utils.omega;

import android.util.Log;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What FinOmegaSDK hands its calls to: events go to Omega with the fintech global attributes
 * (e.g. the member's fuid), the extra attributes and the global key-values added; an event's own
 * value wins and null values are left out. Errors are Omega errors; log lines go to the Android log.
 */
final class FinOmegaSDKImpl {

    /**
     * Concurrent maps let the puts and the copying in trackEvent run on different threads.
     */
    private static final Map<String, Object> FIN_GLOBAL_ATTRS = new ConcurrentHashMap<>();
    private static final Map<String, Object> EXT_ATTRS = new ConcurrentHashMap<>();
    private static final Map<String, Object> GLOBAL_KV = new ConcurrentHashMap<>();

    private FinOmegaSDKImpl() {
    }

    static void putFinGlobalAttrs(String key, Object value) {
        if (value == null) {
            FIN_GLOBAL_ATTRS.remove(key);
        } else {
            FIN_GLOBAL_ATTRS.put(key, value);
        }
    }

    static void putFinGlobalExtAttrs(String key, Object value) {
        if (value == null) {
            EXT_ATTRS.remove(key);
        } else {
            EXT_ATTRS.put(key, value);
        }
    }

    static void removeFinGlobalExtAttrs() {
        EXT_ATTRS.clear();
    }

    static Map<String, Object> getFinGlobalExtAttrs() {
        // Returns a copy, so callers can change it without touching the shared map.
        return new HashMap<>(EXT_ATTRS);
    }

    static void putGlobalKV(String key, Object value) {
        if (value == null) {
            GLOBAL_KV.remove(key);
        } else {
            GLOBAL_KV.put(key, value);
        }
    }

    static void removeGlobalKV(String key) {
        GLOBAL_KV.remove(key);
    }

    static void log(String module, String tag, String message) {
        // A null module logs under the tag alone. Otherwise the tag is "module/tag", for example
        // "login/send".
        Log.i(module == null ? tag : module + "/" + tag, message);
    }

    static void trackError(String errno, Throwable e) {
        // A null throwable sends a null info string.
        trackError(errno, e == null ? null : Log.getStackTraceString(e));
    }

    static void trackError(String errno, String e) {
        trackError(errno, e, null, null, null);
    }

    static void trackError(String errno, String info, String mockData, String def, Map<String, Object> customizedInfo) {
        // Customized info overwrites the global key-values, and mock_data and def, when given,
        // overwrite both.
        Map<String, Object> attrs = new HashMap<>(GLOBAL_KV);
        if (customizedInfo != null) {
            attrs.putAll(customizedInfo);
        }
        if (mockData != null) {
            attrs.put("mock_data", mockData);
        }
        if (def != null) {
            attrs.put("def", def);
        }
        Omega.trackError("fintech_membership", errno, "error", info, attrs);
    }

    static void trackEvent(String eventId, Map<String, Object> attrs) {
        // The event builds a fresh HashMap, so the shared maps are never changed by an event's
        // attributes.
        Map<String, Object> all = new HashMap<>(FIN_GLOBAL_ATTRS);
        all.putAll(GLOBAL_KV);
        all.putAll(EXT_ATTRS);
        if (attrs != null) {
            for (Map.Entry<String, Object> entry : attrs.entrySet()) {
                if (entry.getValue() != null) {
                    all.put(entry.getKey(), entry.getValue());
                }
            }
        }
        Omega.trackEvent(eventId, all);
    }
}
