package com.didi.onehybrid.log

import android.util.Log

/** Debug log of the hybrid engine, under the tag "Fusion" or the caller's. */
object FusionLog {
    private const val TAG = "Fusion"

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
