/*
 * Runs work on the main (UI) thread: now, after a delay, or not at all once removed.
 */
package com.didi.soda.customer.foundation.util;

import android.os.Handler;
import android.os.Looper;

public final class UiHandlerUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiHandlerUtil() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }
}
