/*
 * Performance events: the opening of a pushed scheme (whether a cold start through the splash
 * screen was needed) and named traces whose duration runs from beginTrace to endTrace.
 */
package com.didi.soda.customer.foundation.tracker.performance;

import android.os.SystemClock;

import com.didi.soda.customer.foundation.tracker.OmegaTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PerformanceTracker {

    private static final PerformanceTracker INSTANCE = new PerformanceTracker();

    private final Map<String, Long> mTraces = new ConcurrentHashMap<>();

    private PerformanceTracker() {
    }

    public static PerformanceTracker getInstance() {
        return INSTANCE;
    }

    public static void trackPushOpen(String scheme, boolean coldStart, String from) {
        OmegaTracker.Builder.create("tech_sailing_c_push_open")
                .addEventParam("scheme", scheme)
                .addEventParam("cold_start", coldStart ? 1 : 0)
                .addEventParam("from", from)
                .build().track();
    }

    public void beginTrace(String name) {
        mTraces.put(name, SystemClock.elapsedRealtime());
    }

    /** Tracks the trace's duration; a trace never begun is ignored. */
    public void endTrace(String name) {
        Long start = mTraces.remove(name);
        if (start != null) {
            OmegaTracker.Builder.create("tech_sailing_c_performance_trace")
                    .addEventParam("name", name)
                    .addEventParam("duration", SystemClock.elapsedRealtime() - start)
                    .build().track();
        }
    }

    public void clear() {
        mTraces.clear();
    }
}
