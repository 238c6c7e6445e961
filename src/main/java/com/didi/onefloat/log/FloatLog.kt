/*
 * Writes Android info, warning and error logs under the caller's tag with a fixed prefix.
 */
package com.didi.onefloat.log

import android.util.Log

/**
 * 功能：浮窗日志，统一加上 OneFloat 前缀
 */
object FloatLog {

    /**
     * For example, tag "Drag" logs as "OneFloat-Drag".
     */
    private const val PREFIX = "OneFloat-"

    fun i(tag: String, msg: String) {
        Log.i(PREFIX + tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(PREFIX + tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(PREFIX + tag, msg)
    }
}
