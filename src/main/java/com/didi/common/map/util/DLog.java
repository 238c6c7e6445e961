/*
 * The map code's debug log.
 */
package com.didi.common.map.util;

import android.util.Log;

public final class DLog {

    private DLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
