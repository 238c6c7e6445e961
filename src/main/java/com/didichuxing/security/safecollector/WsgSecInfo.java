/*
 * The device and app facts the safety SDKs send with their requests (model, brand, OS version,
 * app package and version, locale, debuggable, the device's id). init keeps the app context that
 * the calls without a context read.
 */
package com.didichuxing.security.safecollector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

public final class WsgSecInfo {

    private static Context sContext;

    private WsgSecInfo() {
    }

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static String model() {
        return Build.MODEL;
    }

    public static String model(Context context) {
        return model();
    }

    public static String brand() {
        return Build.BRAND;
    }

    public static String brand(Context context) {
        return brand();
    }

    public static String osVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String osVersion(Context context) {
        return osVersion();
    }

    public static String packageName() {
        return packageName(sContext);
    }

    public static String packageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String appVersionName() {
        return appVersionName(sContext);
    }

    public static String appVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String locale(Context context) {
        return Locale.getDefault().toLanguageTag();
    }

    public static boolean isDebugBoolean(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The device's id (Android id), empty before init. */
    @SuppressLint("HardwareIds")
    public static String customId() {
        Context context = sContext;
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
