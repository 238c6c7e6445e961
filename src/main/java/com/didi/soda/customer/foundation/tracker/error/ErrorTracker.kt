/*
 * Tracks faults. An error event with its module, type, message and other parameters goes to Omega
 * as an event through create(event)...build().track(). A named error with its details (and the
 * exception, if any) goes to Omega's error channel and to the log: track, trackError with the
 * exception, and logError for a tag and one message.
 */
package com.didi.soda.customer.foundation.tracker.error

import com.didichuxing.omega.sdk.Omega
import logging.AppLogger

class ErrorTracker private constructor(private val event: String, private val params: Map<String, Any?>) {

    fun track() {
        Omega.trackEvent(event, params)
    }

    class Builder internal constructor(private val event: String) {
        private val params = LinkedHashMap<String, Any?>()

        fun addModuleName(name: String?) = apply { params["module_name"] = name ?: "" }
        fun addErrorType(type: String?) = apply { params["error_type"] = type ?: "" }
        fun addErrorMsg(msg: String?) = apply { params["error_msg"] = msg ?: "" }
        fun addParam(key: String, value: Any?) = apply { params[key] = value }
        fun build() = ErrorTracker(event, LinkedHashMap(params))
    }

    companion object {
        private const val MODULE = "soda_customer"
        private const val TAG = "ErrorTracker"

        @JvmStatic fun create(event: String): Builder = Builder(event)

        @JvmStatic fun toErrorMsg(t: Throwable?): String = t?.let { "${it.javaClass.name}: ${it.message}" } ?: ""

        fun track(name: String, vararg details: String?) = send(name, null, details)

        fun trackError(name: String, t: Throwable?, vararg details: String?) = send(name, t, details)

        private fun send(name: String, t: Throwable?, details: Array<out String?>) {
            val message = details.joinToString("|") { it ?: "null" }
            AppLogger.e(TAG, "$name: $message ${toErrorMsg(t)}")
            Omega.trackError(MODULE, name, t?.javaClass?.name ?: "", if (t == null) message else "$message|${toErrorMsg(t)}", null)
        }

        fun logError(tag: String?, msg: String?) {
            send(tag ?: TAG, null, arrayOf(msg))
        }
    }
}
