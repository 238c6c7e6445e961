/*
 * Tracks the home feed's view preload: each view a card takes (from the pool or inflated on the
 * spot) and each view made ahead (with its time, or why it failed), counted since the last reset
 * and sent as tracking events with the counts so far.
 */
package com.didi.soda.home.preload

import com.didi.soda.customer.foundation.tracker.OmegaTracker

object PreloadTracker {

    private var hits = 0
    private var misses = 0
    private var successes = 0
    private var failures = 0

    @Synchronized
    fun reportAcquire(name: String, fromPool: Boolean) {
        if (fromPool) hits++ else misses++
        OmegaTracker.Builder.create("tech_sailing_c_view_preload_acquire")
                .addEventParam("name", name)
                .addEventParam("hit", if (fromPool) 1 else 0)
                .addEventParam("hits", hits)
                .addEventParam("misses", misses)
                .build().track()
    }

    @Synchronized
    fun reportPreloadSuccess(layoutId: Int, costMillis: Long, bizName: String) {
        successes++
        OmegaTracker.Builder.create("tech_sailing_c_view_preload")
                .addEventParam("layout", layoutId)
                .addEventParam("biz", bizName)
                .addEventParam("cost", costMillis)
                .addEventParam("count", successes)
                .build().track()
    }

    @Synchronized
    fun reportPreloadFailure(layoutId: Int, message: String, bizName: String) {
        failures++
        OmegaTracker.Builder.create("tech_sailing_c_view_preload_failure")
                .addEventParam("layout", layoutId)
                .addEventParam("biz", bizName)
                .addEventParam("message", message)
                .addEventParam("count", failures)
                .build().track()
    }

    @Synchronized
    fun resetAcquireStats() {
        hits = 0
        misses = 0
    }

    @Synchronized
    fun resetPreloadStats() {
        successes = 0
        failures = 0
    }
}
