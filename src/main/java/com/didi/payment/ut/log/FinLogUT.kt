package com.didi.payment.ut.log

import android.util.Log

/**
 * Fintech module log. Each line is written under the module name the caller passes, or under
 * "FinLogUT" when only a message is given.
 */
object FinLogUT {

    /** Module name of the channel-sign flow (sign pages and the return-from-app handlers). */
    const val M_NAME_SIGN_FLOW = "SignFlow"

    private const val DEFAULT_MODULE = "FinLogUT"

    @JvmStatic
    fun logInfo(msg: String?) = logInfo(DEFAULT_MODULE, msg)

    @JvmStatic
    fun logInfo(module: String?, msg: String?) {
        Log.i(module ?: DEFAULT_MODULE, msg ?: "")
    }

    @JvmStatic
    fun logError(msg: String?) = logError(DEFAULT_MODULE, msg)

    @JvmStatic
    fun logError(module: String?, msg: String?) {
        Log.e(module ?: DEFAULT_MODULE, msg ?: "")
    }
}
