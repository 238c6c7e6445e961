package com.didi.payment.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

/**
 * Device facts the payment requests carry.
 */
public class AppUtil {

    /** The system's device id (Settings.Secure.ANDROID_ID), or "" when there is none. */
    @SuppressLint("HardwareIds")
    public static String getSystemId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
