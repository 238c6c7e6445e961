/*
 * The security SDK's log: info lines and stack traces under one tag.
 */
package com.didi.security;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "WSG";

    private LogUtils() {
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logStackTrace(Throwable t) {
        Log.w(TAG, Log.getStackTraceString(t));
    }
}
