/*
 * Reads one string value from the application's manifest meta-data and returns null whenever it
 * cannot be found.
 */
package com.didi.foundation.sdk.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

public class AppUtil {

    public static String getMetaData(Application application, String key) {
        try {
            ApplicationInfo applicationInfo = application.getPackageManager().
                    getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return null;
            }
            BaseBundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                // Bundle.getString yields null when the key is absent or maps to a non-string
                // value.
                return bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name is only logged, then execution falls through to the null
            // return.
            e.printStackTrace();
        }
        return null;
    }
}
