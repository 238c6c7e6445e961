/*
 * The trace SDK's log: slog writes one line of the SDK's state to the app's log.
 */
package com.telvevan.common.tracesdk;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "TraceSdk";

    public static void slog(String msg) {
        Log.i(TAG, msg);
    }
}
