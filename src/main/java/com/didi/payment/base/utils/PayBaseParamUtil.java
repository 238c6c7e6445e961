package com.didi.payment.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The common parameters every payment request carries (uid, token, lang, location, app
 * version ...). The device part is read here; the user part (login state, uid, token, phone,
 * location, city) comes from the host app through {@link #setParamProvider}.
 */
public class PayBaseParamUtil {

    /** What the host app knows about the signed-in user and where the app runs. */
    public interface IParamProvider {
        /** uid, token, phone, lat, lng, country, city_id ... of the current user and place. */
        Map<String, Object> getParams(Context context);

        boolean isLogin(Context context);

        /** Starts the host's sign-in. */
        void doLogin(Context context);

        /** Starts the host's sign-in and runs onSignedIn once it succeeds. */
        default void doLogin(Context context, Runnable onSignedIn) {
            doLogin(context);
        }
    }

    private static volatile IParamProvider sProvider;

    public static void setParamProvider(IParamProvider provider) {
        sProvider = provider;
    }

    /** A new map on every call, so callers may add their own keys to it. */
    public static HashMap<String, Object> getHttpBaseParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        if (context == null) {
            return params;
        }
        Locale locale = Locale.getDefault();
        params.put("lang", locale.toLanguageTag());
        params.put("locale", locale.toString());
        params.put("utc_offset", String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000));
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("appversion", info.versionName);
            params.put("vcode", String.valueOf(info.versionCode));
        } catch (Exception ignored) {
            // an app that cannot read its own package info sends no version
        }
        IParamProvider provider = sProvider;
        if (provider != null) {
            Map<String, Object> hostParams = provider.getParams(context);
            if (hostParams != null) {
                for (Map.Entry<String, Object> entry : hostParams.entrySet()) {
                    if (entry.getValue() != null) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return params;
    }

    /** The parameter as text, or null when it is not set. */
    public static String getStringParam(Context context, String key) {
        Object value = getHttpBaseParams(context).get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static boolean isLogin(Context context) {
        IParamProvider provider = sProvider;
        return provider != null && provider.isLogin(context);
    }

    public static void doLogin(Context context) {
        IParamProvider provider = sProvider;
        if (provider != null && context != null) {
            provider.doLogin(context);
        }
    }

    public static void doLogin(Context context, Runnable onSignedIn) {
        IParamProvider provider = sProvider;
        if (provider != null && context != null) {
            provider.doLogin(context, onSignedIn);
        }
    }
}
