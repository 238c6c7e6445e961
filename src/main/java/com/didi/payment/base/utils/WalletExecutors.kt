package com.didi.payment.base.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread: at once when already on it, else posted to it.
 */
object WalletExecutors {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runOnMain(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }
}
