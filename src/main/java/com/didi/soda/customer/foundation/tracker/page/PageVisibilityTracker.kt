/*
 * Measures how long a page stays visible and sends each duration as an Omega event named
 * eventName. Construction registers the tracker as a lifecycle observer on the scope, and
 * onDestroy unregisters it. onResume starts the timer, and onPause stops it and reports.
 * setVisible lets a caller drive the same two steps by hand, and both paths share the visible flag
 * and start time.
 */
package com.didi.soda.customer.foundation.tracker.page

import logging.AppLogger
import android.os.SystemClock
import com.didi.app.nova.skeleton.ILive
import com.didi.app.nova.skeleton.IScopeLifecycle
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.foundation.tracker.OmegaTracker

class PageVisibilityTracker(private val scopeContext: ScopeContext?, private val eventName: String) : IScopeLifecycle {
    private var visible: Boolean = false
    /**
     * A value of 0 means no interval is being timed.
     */
    private var visibleStartTime: Long = 0

    companion object {
        const val TAG = "PageVisibilityTracker"

        /**
         * Only constructs the tracker; registration happens in init, so no further call is needed.
         */
        fun attach(scopeContext: ScopeContext?, eventName: String): PageVisibilityTracker {
            return PageVisibilityTracker(scopeContext, eventName)
        }
    }

    init {
        scopeContext?.addObserver(this)
        AppLogger.info(TAG, "init")
    }

    /**
     * There is no check for an already visible page, so a second call restarts the timer and the
     * earlier interval is never reported.
     */
    private fun markVisible() {
        visible = true
        visibleStartTime = SystemClock.elapsedRealtime()
        AppLogger.info(TAG, "onVisible: startTime:$visibleStartTime")
    }

    fun setVisible(visible: Boolean) {
        if (visible) {
            markVisible()
        } else {
            markInvisible()
        }
    }

    /**
     * Ignores repeated calls while invisible. Uses elapsedRealtime, so clock changes don't affect
     * it; a start of 10000 and an end of 13500 report 3500.
     */
    fun markInvisible() {
        if (!visible) {
            return
        }
        visible = false
        if (visibleStartTime > 0) {
            val duration = SystemClock.elapsedRealtime() - visibleStartTime
            AppLogger.info(TAG, "onInvisible: duration:$duration")
            reportDuration(duration)
            visibleStartTime = 0
        }
    }

    fun reportDuration(duration: Long) {
        OmegaTracker.Builder.create(eventName).addEventParam("duration", duration).build().track()
        AppLogger.info(TAG, "reportDuration:$duration")
    }

    override fun onCreate(live: ILive?) {
        AppLogger.info(TAG, "onCreate")
    }

    override fun onDestroy(live: ILive?) {
        AppLogger.info(TAG, "onDestroy")
        scopeContext?.removeObserver(this)
    }

    override fun onPause(live: ILive?) {
        AppLogger.info(TAG, "onPause")
        markInvisible()
    }

    override fun onResume(live: ILive?) {
        AppLogger.info(TAG, "onResume")
        markVisible()
    }

    override fun onStart(live: ILive?) {
        AppLogger.info(TAG, "onStart")
    }

    override fun onStop(live: ILive?) {
        AppLogger.info(TAG, "onStop")
    }
}
