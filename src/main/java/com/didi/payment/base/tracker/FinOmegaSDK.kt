package com.didi.payment.base.tracker

import com.didichuxing.omega.sdk.Omega
import java.util.concurrent.ConcurrentHashMap

/**
 * Fintech tracking: hands each event to Omega, with the fintech global attributes (set through
 * [putFinGlobalAttrs], e.g. the member's fuid) added to its own. An event's own value wins over
 * a global one of the same key; null values are left out.
 */
object FinOmegaSDK {

    private val globalAttrs = ConcurrentHashMap<String, Any>()

    /** Adds [key] to every later event; a null value removes it. */
    @JvmStatic
    fun putFinGlobalAttrs(key: String, value: Any?) {
        if (value == null) globalAttrs.remove(key) else globalAttrs[key] = value
    }

    @JvmStatic
    fun trackEvent(eventId: String) = trackEvent(eventId, null as Map<String, Any?>?)

    @JvmStatic
    fun trackEvent(eventId: String, key: String, value: String?) = trackEvent(eventId, mapOf(key to value))

    @JvmStatic
    fun trackEvent(eventId: String, attrs: Map<String, Any?>?) {
        val all = HashMap<String, Any>(globalAttrs)
        attrs?.forEach { (k, v) -> if (v != null) all[k] = v }
        Omega.trackEvent(eventId, all)
    }

    /** The map form under its newer name; delivered the same way as [trackEvent]. */
    @JvmStatic
    fun trackEventV2(eventId: String, attrs: Map<String, Any?>?) = trackEvent(eventId, attrs)
}
