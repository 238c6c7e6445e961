/*
 * Keeps a weak reference to the most recently resumed activity, so other code can reach the
 * foreground activity without keeping it alive. register adds one callback instance to the
 * Application, guarded so that repeated calls add it at most once.
 */
package com.didi.membershiplogin.membership_user

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

class MmbLifecycleManager : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityResumed(activity: Activity) {
        // Overwritten on every resume, so it still points at the last resumed activity after that
        // activity pauses; get() returns null once the activity is collected.
        topActivityReference = WeakReference(activity)
    }

    companion object {
        var topActivityReference: WeakReference<Activity>? = null
        @Volatile
        private var registered = false
        private var lock: ByteArray = ByteArray(0)

        fun register(context: Context?) {
            if (context == null) {
                return
            }
            if (registered) {
                return
            }
            // The second check stops two threads that both passed the unlocked check from
            // registering twice.
            synchronized(lock) {
                if (registered) {
                    return
                }
                (context.applicationContext as? Application)?.run {
                    registerActivityLifecycleCallbacks(MmbLifecycleManager())
                    // Set only when applicationContext is an Application; otherwise the flag stays
                    // false and a later call retries.
                    registered = true
                }
            }
        }
    }
}
