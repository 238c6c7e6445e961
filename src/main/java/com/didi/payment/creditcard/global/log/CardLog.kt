/*
 * Gives Java callers static debug, error and info calls. Each call builds a text from msg, and the
 * tag overloads also build a prefixed tag.
 */
package com.didi.payment.creditcard.global.log

import kotlin.jvm.JvmStatic

/**
 * Log helper; tag and message are formatted but not written anywhere.
 */
@Suppress("unused")
object CardLog {
    const val TAG: String = "CardLog"

    @JvmStatic
    fun d(tag: String, msg: Any) {
        // The caller's tag follows TAG and a hyphen; for example, tag "Bind" gives "CardLog-Bind".
        val logTag = "$TAG-$tag"
        val text = msg.toString()
    }

    @JvmStatic
    fun e(msg: Any) {
        val text = msg.toString()
    }

    @JvmStatic
    fun i(tag: String, msg: Any) {
        val logTag = "$TAG-$tag"
        val text = msg.toString()

    }

    @JvmStatic
    fun d(msg: Any) {
        val text = msg.toString()
    }

    @JvmStatic
    fun e(tag: String, msg: Any) {
        val logTag = "$TAG-$tag"
        val text = msg.toString()
    }

    @JvmStatic
    fun i( msg: Any) {
        val text = msg.toString()
    }

}
