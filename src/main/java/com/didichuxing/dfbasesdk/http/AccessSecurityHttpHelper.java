/*
 * Keeps one process-wide didi-header-rid value per request endpoint in a ConcurrentHashMap, so
 * threads can share it. Set, get and remove all build their key with getHostPath, so URLs that
 * differ only in scheme, port or query share an entry.
 */
package com.didichuxing.dfbasesdk.http;

import android.text.TextUtils;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccessSecurityHttpHelper {

    public final static String DIDI_HEADER_RID = "didi-header-rid";

    public final static Map<String /* host-path */, String /* didi-header-rid */> headerRidByHostPath
            = new ConcurrentHashMap<>();

    public static void setDidiHeaderRid(String requestUrl, String rid) {
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        String key = getHostPath(requestUrl);
        // ConcurrentHashMap rejects null values, so a null rid throws NullPointerException here.
        headerRidByHostPath.put(key, rid);
    }

    public static String getDidiHeaderRid(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }
        String key = getHostPath(requestUrl);
        return headerRidByHostPath.get(key);
    }

    public static void removeDidiHeaderRid(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        String key = getHostPath(requestUrl);
        headerRidByHostPath.remove(key);
    }

    public static String getHostPath(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) {
            return "";
        }
        try {
            URL url = new URL(requestUrl);
            // For example, host "api" and path "/v1/x" give the key "api/v1/x".
            return url.getHost() + url.getPath();
        } catch (Throwable t) {
            // Every URL that fails to parse maps to the same empty key, so those URLs share one
            // stored value.
            return "";
        }
    }
}
