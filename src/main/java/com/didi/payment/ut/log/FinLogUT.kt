package com.didi.payment.ut.log

import android.util.Log

/**
 * Fintech module log. Each line is written under the module name (logTag) the caller passes, or
 * under "FinLogUT" when only a message is given; a map is written as its key=value pairs.
 */
object FinLogUT {

    /** Module name of the channel-sign flow (sign pages and the return-from-app handlers). */
    const val M_NAME_SIGN_FLOW = "SignFlow"

    private const val DEFAULT_MODULE = "FinLogUT"

    @JvmStatic
    fun logInfo(msg: String?) = logInfo(DEFAULT_MODULE, msg)

    @JvmStatic
    fun logInfo(logTag: String?, msg: String?) {
        Log.i(logTag ?: DEFAULT_MODULE, msg ?: "")
    }

    @JvmStatic
    fun logInfo(logTag: String?, map: Map<String, Any?>?) = logInfo(logTag, format(map))

    @JvmStatic
    fun logError(msg: String?) = logError(DEFAULT_MODULE, msg)

    @JvmStatic
    fun logError(logTag: String?, msg: String?) {
        Log.e(logTag ?: DEFAULT_MODULE, msg ?: "")
    }

    @JvmStatic
    fun logError(logTag: String?, map: Map<String, Any?>?) = logError(logTag, format(map))

    private fun format(map: Map<String, Any?>?): String =
        map?.entries?.joinToString(", ") { "${it.key}=${it.value}" } ?: ""
}
