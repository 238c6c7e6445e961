/*
 * The safety SDKs' log: lines go to the Android log under the tag "DiSafety" (or the caller's).
 */
package com.didichuxing.dfbasesdk.utils;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "DiSafety";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logStackTrace(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
