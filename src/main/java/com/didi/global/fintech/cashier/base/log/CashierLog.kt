package com.didi.global.fintech.cashier.base.log

import android.util.Log

/**
 * The cashier's log: every line goes under the tag "GlobalCashier", with the caller's tag first
 * when it gives one.
 */
object CashierLog {

    private const val TAG = "GlobalCashier"

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) = d("$tag: $msg")

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) = i("$tag: $msg")

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) = e("$tag: $msg")

    @JvmStatic
    fun e(tag: String, t: Throwable) {
        Log.e(TAG, tag, t)
    }
}
