package com.didiglobal.lambo

import android.app.Application
import com.didichuxing.apollo.sdk.Apollo
import java.util.Collections

/**
 * The tracing kit: every span a track gives it is kept, in order, in this process's record
 * ([getSpans] reads it back), with the global attributes added and the filter applied; the upload
 * to the tracing server is not part of this build. After [init] with a toggle name, spans are
 * kept only while that remote toggle is on.
 */
object LamboSDK {

    private val spans: MutableList<Span> = Collections.synchronizedList(ArrayList())

    @Volatile
    var application: Application? = null
        private set

    @Volatile
    private var apolloToggle: String? = null

    /** Prefix of the Omega event ids of [com.didiglobal.lambo.track.BaseTrack.trackOmega]. */
    @Volatile
    var omegaPrefix: String? = null
        private set

    @Volatile
    private var attrsFilter: OnAttrsFilterCallback? = null

    @Volatile
    private var globalAttrs: OnGlobalAttrsCallback? = null

    @JvmStatic
    @JvmOverloads
    fun init(application: Application, apolloToggle: String, omegaPrefix: String? = null) {
        this.application = application
        this.apolloToggle = apolloToggle
        this.omegaPrefix = omegaPrefix
    }

    @JvmStatic
    fun setOnAttrsFilterCallback(callback: OnAttrsFilterCallback?) {
        attrsFilter = callback
    }

    @JvmStatic
    fun setOnGlobalAttrsCallback(callback: OnGlobalAttrsCallback?) {
        globalAttrs = callback
    }

    /** True unless a toggle was given at init and it is off. */
    @JvmStatic
    fun isEnabled(): Boolean {
        val toggle = apolloToggle
        return toggle.isNullOrEmpty() || Apollo.getToggle(toggle).allow()
    }

    /**
     * Keeps one span: the global attributes first, the span's own over them, then the filter's
     * say. Returns the kept span, or null when tracing is off.
     */
    @JvmStatic
    fun record(traceName: String, type: String, spanName: String, spanDesc: String?, attrs: Map<String, Any?>?): Span? {
        if (!isEnabled()) return null
        val all = LinkedHashMap<String, Any?>()
        globalAttrs?.getGlobalAttrs()?.let { all.putAll(it) }
        attrs?.let { all.putAll(it) }
        val kept = attrsFilter?.filterAttrs(traceName, spanName, all) ?: all
        val span = Span(traceName, type, spanName, spanDesc, kept, System.currentTimeMillis())
        spans.add(span)
        return span
    }

    /** The spans kept so far in this process, oldest first. */
    @JvmStatic
    fun getSpans(): List<Span> = synchronized(spans) { ArrayList(spans) }

    /** One kept span: type is normal, warning, error, omega, start, end, group, group_end or network. */
    data class Span(
        val traceName: String,
        val type: String,
        val spanName: String,
        val spanDesc: String?,
        val attrs: Map<String, Any?>,
        val time: Long
    )
}
