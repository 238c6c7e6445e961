package com.didi.sdk.util;

import android.os.SystemClock;

public final class Utils {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static long sLastClickTime;

    private Utils() {
    }

    /** True when called again within half a second of the last call that returned false. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
