package com.didiglobal.fintech.foundation.log

import android.util.Log

/**
 * Fintech log: writes to the platform log under the caller's tag, or under "FntLog" when a call
 * passes only the message.
 */
object FntLog {

    private const val DEFAULT_TAG = "FntLog"

    fun d(msg: String?) = d(DEFAULT_TAG, msg)

    fun d(tag: String?, msg: String?) {
        Log.d(tag ?: DEFAULT_TAG, msg ?: "")
    }

    fun i(msg: String?) = i(DEFAULT_TAG, msg)

    fun i(tag: String?, msg: String?) {
        Log.i(tag ?: DEFAULT_TAG, msg ?: "")
    }

    fun w(msg: String?) = w(DEFAULT_TAG, msg)

    fun w(tag: String?, msg: String?) {
        Log.w(tag ?: DEFAULT_TAG, msg ?: "")
    }

    fun e(msg: String?) = e(DEFAULT_TAG, msg)

    fun e(tag: String?, msg: String?) {
        Log.e(tag ?: DEFAULT_TAG, msg ?: "")
    }

    fun e(msg: String?, tr: Throwable?) {
        Log.e(DEFAULT_TAG, msg ?: "", tr)
    }
}
