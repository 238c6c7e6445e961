/*
 * Tracking of the PaySecure screens: one event, whose attributes are collected until send().
 */
package com.didiglobal.pay.paysecure.omega

import com.didichuxing.omega.sdk.Omega

class OmegaUtil(private val eventId: String?) {
    private val attrs = mutableMapOf<String, Any?>()

    fun add(key: String, value: Any?): OmegaUtil = apply { attrs[key] = value }

    fun addAll(values: Map<String, Any?>): OmegaUtil = apply { attrs.putAll(values) }

    fun send() {
        Omega.trackEvent(eventId ?: return, attrs)
    }
}
