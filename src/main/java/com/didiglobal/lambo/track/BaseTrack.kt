package com.didiglobal.lambo.track

import com.didichuxing.omega.sdk.Omega
import com.didiglobal.lambo.LamboSDK

/**
 * One trace: spans of level normal, warning or error, spans also sent to Omega, and a path that
 * [start] opens and [end] closes (the end span carries the time since the start as "duration").
 */
open class BaseTrack(val traceName: String) {

    @Volatile
    private var pathStart: Long = -1L

    @Volatile
    private var pathSpan: String? = null

    protected fun record(type: String, spanName: String, spanDesc: String?, attrs: Map<String, Any?>?) =
        LamboSDK.record(traceName, type, spanName, spanDesc, attrs)

    @JvmOverloads
    fun trackNormal(spanName: String, spanDesc: String? = null, spanAttrs: Map<String, Any?>? = null) {
        record("normal", spanName, spanDesc, spanAttrs)
    }

    fun trackNormal(spanName: String, spanAttrs: Map<String, Any?>?) = trackNormal(spanName, null, spanAttrs)

    @JvmOverloads
    fun trackWarning(spanName: String, spanDesc: String? = null, spanAttrs: Map<String, Any?>? = null) {
        record("warning", spanName, spanDesc, spanAttrs)
    }

    fun trackWarning(spanName: String, spanAttrs: Map<String, Any?>?) = trackWarning(spanName, null, spanAttrs)

    @JvmOverloads
    fun trackError(spanName: String, spanDesc: String? = null, spanAttrs: Map<String, Any?>? = null) {
        record("error", spanName, spanDesc, spanAttrs)
    }

    fun trackError(spanName: String, spanAttrs: Map<String, Any?>?) = trackError(spanName, null, spanAttrs)

    /** Kept as a span and sent to Omega as event [eventId] (with the init's prefix, if any). */
    @JvmOverloads
    fun trackOmega(eventId: String, spanName: String, spanDesc: String? = null, spanAttrs: Map<String, Any?>? = null) {
        val span = record("omega", spanName, spanDesc, spanAttrs) ?: return
        val attrs = HashMap<String, Any?>(span.attrs)
        attrs["trace_name"] = traceName
        attrs["span_name"] = spanName
        spanDesc?.let { attrs["span_desc"] = it }
        Omega.trackEvent((LamboSDK.omegaPrefix ?: "") + eventId, attrs)
    }

    /** Opens the trace's path; a second start restarts it. */
    @JvmOverloads
    fun start(spanName: String, spanDesc: String? = null, spanAttrs: Map<String, Any?>? = null) {
        pathStart = System.currentTimeMillis()
        pathSpan = spanName
        record("start", spanName, spanDesc, spanAttrs)
    }

    /** Closes the path opened by [start]; without an open path it does nothing. */
    fun end() {
        val started = pathStart
        val spanName = pathSpan ?: return
        pathStart = -1L
        pathSpan = null
        record("end", spanName, null, mapOf("duration" to System.currentTimeMillis() - started))
    }
}
