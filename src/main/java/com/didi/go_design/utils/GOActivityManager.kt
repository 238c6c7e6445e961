/*
 * Tracks the most recently created, started or resumed activity through a weak reference, so
 * destroyed activities can still be collected. It also counts started activities to keep an
 * internal foreground flag. Until init registers the callbacks on the Application, getTopActivity
 * returns null.
 */
package com.didi.go_design.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

object GOActivityManager {
    private var topActivityRef: WeakReference<Activity>? = null
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            topActivityRef = WeakReference(activity)
        }
        override fun onActivityStarted(activity: Activity) {
            topActivityRef = WeakReference(activity)
            // The count is onStart minus onStop across all activities. For example, going from 0
            // to 1 marks the app as in the foreground.
            activityStartCount++
            if (activityStartCount == 1) {
                inForeground = true
            }
        }
        override fun onActivityResumed(activity: Activity) {
            topActivityRef = WeakReference(activity)
        }
        override fun onActivityPaused(activity: Activity) {}
        // When the last started activity stops, the count returns to 0 and the foreground flag is
        // cleared.
        override fun onActivityStopped(activity: Activity) {
            activityStartCount--
            if (activityStartCount == 0) {
                inForeground = false
            }
        }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // Clears the reference only if the destroyed activity is still the tracked one, so
            // destroying a background activity keeps the current top.
            if (topActivityRef?.get() == activity) {
                topActivityRef = null
            }
        }
    }

    fun getTopActivity(): Activity? {
        return topActivityRef?.get()
    }

    fun init(application: Application) {
        // Unregistering first means repeated init calls leave only one registration, rather than
        // counting every start and stop twice.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private var activityStartCount = 0
    private var inForeground = false
}
