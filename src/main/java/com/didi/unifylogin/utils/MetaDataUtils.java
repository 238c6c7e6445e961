/*
 * Reads one entry from the app's manifest meta-data. A caller-supplied default comes back when the
 * package info, its meta-data bundle or the key is missing, or when the lookup throws.
 */
package com.didi.unifylogin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public class MetaDataUtils {

    public static <T> T getMetaDataByKey(Context context, String key, T defaultValue) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 16512);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo != null && applicationInfo.metaData != null) {
                Object value = applicationInfo.metaData.get(key);
                if (value != null) {
                    // The cast is unchecked, so the stored value's type must match what the caller
                    // expects for T.
                    return (T) value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
