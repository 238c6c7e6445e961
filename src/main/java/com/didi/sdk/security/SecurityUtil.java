package com.didi.sdk.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.payment.base.exts.ApplicationContextProvider;
import com.didi.sdk.util.MD5;
import com.didi.sdk.util.SystemUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Device identity and request signing for the SDKs' requests. The device id is the MD5 of the
 * Android id; the uuid and suuid are random ids made once per install and kept in preferences;
 * a signature is the MD5 of the parameters as "key=value" pairs in key order joined with "&".
 */
public final class SecurityUtil {

    private static final String PREFS = "sdk_security";

    private SecurityUtil() {
    }

    public static String getDeviceId() {
        return MD5.toMD5(SystemUtil.getAndroidID());
    }

    public static String getUUID() {
        return installId("uuid");
    }

    public static String getSUUID() {
        return installId("suuid");
    }

    public static String generateSignature(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return MD5.toMD5(sb.toString());
    }

    private static synchronized String installId(String key) {
        SharedPreferences prefs = ApplicationContextProvider.Companion.getContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
