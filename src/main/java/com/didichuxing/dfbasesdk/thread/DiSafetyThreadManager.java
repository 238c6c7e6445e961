/*
 * The safety SDKs' threads: the main thread's handler, one background worker thread with its
 * handler (started on first use) and a cached pool for one-off tasks.
 */
package com.didichuxing.dfbasesdk.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DiSafetyThreadManager {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool();
    private static Handler sWorkHandler;

    private DiSafetyThreadManager() {
    }

    public static Handler getUiHandler() {
        return UI_HANDLER;
    }

    public static synchronized Handler getWorkHandler() {
        if (sWorkHandler == null) {
            HandlerThread thread = new HandlerThread("DiSafetyWork");
            thread.start();
            sWorkHandler = new Handler(thread.getLooper());
        }
        return sWorkHandler;
    }

    public static ExecutorService getCachedThreadPool() {
        return CACHED_POOL;
    }
}
