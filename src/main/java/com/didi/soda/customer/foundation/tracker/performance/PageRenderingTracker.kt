/*
 * Times how a page comes to the screen, one trace per page (ScopeContext): withApiName or
 * trackWithApiName opens it for the page's main request, track marks a named point (req_begin,
 * req_end, parse ...) with the milliseconds since the start, and trackEnd marks the last point and
 * sends the trace, with its attributes and any error, as one event.
 */
package com.didi.soda.customer.foundation.tracker.performance

import android.os.SystemClock
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.foundation.tracker.OmegaTracker
import java.util.WeakHashMap

class PageRenderingTracker private constructor(val apiName: String) {

    private val start = SystemClock.elapsedRealtime()
    val points = LinkedHashMap<String, Long>()
    val attributes = LinkedHashMap<String, Any?>()

    fun addAttribute(key: String, value: Any?) {
        attributes[key] = value
    }

    fun track(point: String) {
        points[point] = SystemClock.elapsedRealtime() - start
    }

    companion object {
        private val TRACKERS = WeakHashMap<ScopeContext, PageRenderingTracker>()

        @JvmStatic
        fun findPageRenderingTracker(scopeContext: ScopeContext?): PageRenderingTracker? =
            scopeContext?.let { synchronized(TRACKERS) { TRACKERS[it] } }

        @JvmStatic
        fun withApiName(scopeContext: ScopeContext?, apiName: String): PageRenderingTracker? {
            scopeContext ?: return null
            val tracker = PageRenderingTracker(apiName)
            synchronized(TRACKERS) { TRACKERS[scopeContext] = tracker }
            return tracker
        }

        @JvmStatic
        fun trackWithApiName(scopeContext: ScopeContext?, apiName: String, point: String) {
            withApiName(scopeContext, apiName)?.track(point)
        }

        @JvmStatic
        fun track(scopeContext: ScopeContext?, point: String) {
            findPageRenderingTracker(scopeContext)?.track(point)
        }

        @JvmStatic
        fun setHomeScene(scopeContext: ScopeContext?, scene: Int) {
            findPageRenderingTracker(scopeContext)?.addAttribute("scene", scene)
        }

        @JvmStatic
        fun setPrefetchHit(scopeContext: ScopeContext?, hit: Boolean) {
            findPageRenderingTracker(scopeContext)?.addAttribute("prefetch_hit", if (hit) 1 else 0)
        }

        @JvmStatic
        fun setHeaderFirstResponded(scopeContext: ScopeContext?, headerFirst: Boolean) {
            findPageRenderingTracker(scopeContext)?.addAttribute("header_first", if (headerFirst) 1 else 0)
        }

        /** Marks the last point and sends the trace; errorCode 0 is a page that rendered. */
        @JvmStatic
        @JvmOverloads
        fun trackEnd(scopeContext: ScopeContext?, point: String, errorCode: Int = 0, errorMsg: String? = null) {
            val tracker = synchronized(TRACKERS) { scopeContext?.let { TRACKERS.remove(it) } } ?: return
            tracker.track(point)
            OmegaTracker.Builder.create("tech_sailing_c_page_rendering")
                .addEventParam("api", tracker.apiName)
                .addEventParam("points", tracker.points.toString())
                .addAllEventParam(tracker.attributes)
                .addEventParam("error_code", errorCode)
                .addEventParam("error_msg", errorMsg ?: "")
                .build().track()
        }
    }
}
