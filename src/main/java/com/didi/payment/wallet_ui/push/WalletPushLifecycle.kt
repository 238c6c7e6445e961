package com.didi.payment.wallet_ui.push

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Follows the application's activities so wallet pushes, dialogs and handlers find the Activity
 * on top: the last one resumed, kept weakly, and dropped when it is destroyed. Registered once on
 * the application, by the kit's first use of UiUtils.
 */
object WalletPushLifecycle : Application.ActivityLifecycleCallbacks {

    @Volatile
    private var registered = false

    var topActivityReference: WeakReference<Activity>? = null
        @JvmName("topActivityRef") get
        private set

    @JvmStatic
    fun getTopActivityReference(): WeakReference<Activity>? = topActivityReference

    @JvmStatic
    fun register(context: Context) {
        if (registered) return
        val app = context.applicationContext as? Application ?: return
        synchronized(this) {
            if (registered) return
            app.registerActivityLifecycleCallbacks(this)
            registered = true
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        topActivityReference = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        topActivityReference = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (topActivityReference?.get() === activity) {
            topActivityReference = null
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
