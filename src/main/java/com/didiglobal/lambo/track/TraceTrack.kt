package com.didiglobal.lambo.track

import java.util.concurrent.ConcurrentHashMap

/**
 * A trace with groups besides its path: [trackGroup] opens a group under a span name and
 * [endGroup] closes it, with the time since its opening as "duration".
 */
class TraceTrack(traceName: String) : BaseTrack(traceName) {

    private val groups = ConcurrentHashMap<String, Long>()

    @JvmOverloads
    fun trackGroup(spanName: String, spanDesc: String? = null, spanAttrs: Map<String, Any?>? = null) {
        groups[spanName] = System.currentTimeMillis()
        record("group", spanName, spanDesc, spanAttrs)
    }

    /** Closes the group of this name; one never opened is not closed. */
    fun endGroup(spanName: String) {
        val started = groups.remove(spanName) ?: return
        record("group_end", spanName, null, mapOf("duration" to System.currentTimeMillis() - started))
    }
}
