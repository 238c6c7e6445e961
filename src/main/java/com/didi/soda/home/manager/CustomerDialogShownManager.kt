/*
 * Whether the home page may show a dialog now, and the callbacks to run when the home page's
 * own first screen has been shown (the main page then shows a waiting pop-up or the guide):
 * before that, pop-ups wait. release drops the callbacks and the mark when the main page goes.
 */
package com.didi.soda.home.manager

import java.util.concurrent.CopyOnWriteArrayList

class CustomerDialogShownManager private constructor() {

    private val callbacks = CopyOnWriteArrayList<Runnable>()

    @Volatile
    private var shown = false

    fun addCallback(callback: Runnable) {
        callbacks.add(callback)
    }

    /** True once the home's first screen has been shown. */
    fun canShowDialog(): Boolean = shown

    /** The home's first screen is shown: the callbacks run, once. */
    fun onHomeDialogShown() {
        if (shown) {
            return
        }
        shown = true
        for (callback in callbacks) {
            callback.run()
        }
    }

    fun release() {
        callbacks.clear()
        shown = false
    }

    companion object {
        private val instance = CustomerDialogShownManager()

        @JvmStatic
        fun getInstance(): CustomerDialogShownManager = instance
    }
}
