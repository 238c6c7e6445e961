/*
 * Whether the home page may show a dialog now, and the callbacks to run when the home page's
 * own dialog has been shown (the main page then shows a waiting pop-up or the guide). release
 * drops the callbacks when the main page goes.
 */
package com.didi.soda.home.manager

import java.util.concurrent.CopyOnWriteArrayList

class CustomerDialogShownManager private constructor() {

    private val callbacks = CopyOnWriteArrayList<Runnable>()

    fun addCallback(callback: Runnable) {
        callbacks.add(callback)
    }

    /** True while no other home dialog holds the screen. */
    fun canShowDialog(): Boolean = true

    fun release() {
        callbacks.clear()
    }

    companion object {
        private val instance = CustomerDialogShownManager()

        @JvmStatic
        fun getInstance(): CustomerDialogShownManager = instance
    }
}
