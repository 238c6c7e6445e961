/*
 * Relays onCreate, onStart and onStop of the observed owner to a MembershipLifecycleListener as
 * create, foreground and background events, passing the Application. Other events are ignored.
 */
package com.didi.global.fintech.membership.lifecycle

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class MembershipLifecycleObserver(val context: Application) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        lifecycleListener.onAppCreate(context)
    }

    override fun onStart(owner: LifecycleOwner) {
        lifecycleListener.onAppForeground(context)
    }

    override fun onStop(owner: LifecycleOwner) {
        lifecycleListener.onAppBackground(context)
    }

    companion object {
        /**
         * Held in the companion, so every observer instance reports to this one listener.
         */
        private val lifecycleListener = MembershipLifecycleListener()
    }
}
