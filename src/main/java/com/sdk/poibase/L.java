/*
 * The poibase log: i writes a formatted line under its tag to the app's log.
 */
package com.sdk.poibase;

import android.util.Log;

public class L {
    public static void i(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }
}
