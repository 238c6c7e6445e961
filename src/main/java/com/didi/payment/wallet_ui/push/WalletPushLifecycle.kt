package com.didi.payment.wallet_ui.push

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.didi.drouter.api.DRouter
import java.lang.ref.WeakReference

/**
 * Follows the application's activities so wallet pushes, dialogs and handlers find the Activity
 * on top: the last one resumed, kept weakly, and dropped when it is destroyed. Registered once on
 * the application by the kit's first use of UiUtils or of the top Activity; an app that wants it
 * from its first Activity on calls register from Application.onCreate.
 */
object WalletPushLifecycle : Application.ActivityLifecycleCallbacks {

    /** The application followed; another one (a new process's, or a test's) is followed anew. */
    @Volatile
    private var registeredApp: WeakReference<Application>? = null

    @Volatile
    private var topActivity: WeakReference<Activity>? = null

    val topActivityReference: WeakReference<Activity>?
        @JvmName("topActivityRef") get() = getTopActivityReference()

    @JvmStatic
    fun getTopActivityReference(): WeakReference<Activity>? {
        DRouter.getContext()?.let { register(it) }
        return topActivity
    }

    @JvmStatic
    fun register(context: Context) {
        val app = context.applicationContext as? Application ?: return
        if (registeredApp?.get() === app) return
        synchronized(this) {
            if (registeredApp?.get() === app) return
            app.registerActivityLifecycleCallbacks(this)
            registeredApp = WeakReference(app)
            topActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (topActivity?.get() === activity) {
            topActivity = null
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
