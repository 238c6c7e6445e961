/*
 * Front of the wireless security SDK for the app's modules: starts it with the host's user info
 * (SecurityManager, with its environment monitors), opens a security session per business source
 * (addlInit) and reports risk events (screen shot, face start, ...) with the user and the session
 * of their source as risk-event tracking.
 */
package com.didi.security.wireless.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SecurityWrapper {
    public static final int INIT_OK = 0;
    public static final int INIT_NO_CONTEXT = -1;

    public static final String EVENT_ID = "wsg_risk_event_bt";

    private static volatile Context sContext;
    private static volatile ISecurityInfo sInfo;
    private static final Map<String, String> sSessions = new ConcurrentHashMap<>();

    private SecurityWrapper() {
    }

    public static void doInit(Context context, ISecurityInfo info) {
        sInfo = info;
        sContext = context == null ? null : context.getApplicationContext();
        if (sContext != null) {
            com.didi.security.wireless.SecurityManager.init(sContext);
        }
        if (info != null) {
            info.onInit(sContext == null ? INIT_NO_CONTEXT : INIT_OK);
        }
    }

    public static boolean isInit() {
        return sContext != null;
    }

    /**
     * The security session of a business source, made on its first call: later calls answer the
     * same token.
     */
    public static String addlInit(String bizSource) {
        String key = bizSource == null ? "" : bizSource;
        String token = sSessions.get(key);
        if (token == null) {
            sSessions.putIfAbsent(key, UUID.randomUUID().toString());
            token = sSessions.get(key);
        }
        return token;
    }

    public static void doReport(String event, String data) {
        doReport(null, event, data);
    }

    public static void doReport(String bizSource, String event, String data) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("event", event);
        attrs.put("data", data == null ? "" : data);
        if (!TextUtils.isEmpty(bizSource)) {
            attrs.put("biz_source", bizSource);
            attrs.put("session", addlInit(bizSource));
        }
        ISecurityInfo info = sInfo;
        if (info != null) {
            String uid = info.getUid();
            attrs.put("uid", uid == null ? "" : uid);
        }
        Omega.trackEvent(EVENT_ID, attrs);
    }
}
