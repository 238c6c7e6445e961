/*
 * Follows activity resumes and pauses in a process-wide singleton, holding weak references to the
 * last resumed activity, the top activity and the float container activity. When an activity whose
 * class is exactly FloatWebHelper.floatWebContainer resumes, its task id and a reference to it are
 * stored. Any other resumed activity becomes the last resumed one, and also the top one when its
 * task differs from that stored task. Each resume attaches, and each pause detaches, every
 * FloatManager controller whose filter set lacks the activity's class. Application callbacks,
 * registered once, forward only resume and pause to the proxy, which callers may also drive
 * directly.
 */
package com.didi.onefloat.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.didi.onefloat.FloatManager
import com.didi.onefloat.fusion.FloatWebHelper
import com.didi.onefloat.log.FloatLog

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

object LifecycleUtil {
    const val TAG = "LifecycleUtil"

    private var topActivityRef: WeakReference<Activity>? = null

    private var lastResumedActivityRef: WeakReference<Activity>? = null

    private var floatTaskChangeProxyActivityRef: WeakReference<Activity>? = null

    /**
     * Stays -1 until a float container resumes, so until then any other activity whose task id
     * isn't -1 also becomes top.
     */
    private var floatTaskId: Int = -1

    val lastResumedActivity: Activity?
        get() = lastResumedActivityRef?.get()

    val topActivity: Activity?
        get() = topActivityRef?.get()

    /**
     * Returns the reference itself, so callers must call get() and may get null once the activity
     * is collected or released.
     */
    val floatTaskChangeProxyActivity: WeakReference<Activity>?
        get() = floatTaskChangeProxyActivityRef

    /**
     * floatTaskId is left unchanged, so activities in the float task still won't become top after
     * release.
     */
    fun release() {
        topActivityRef?.clear()
        topActivityRef = null

        lastResumedActivityRef?.clear()
        lastResumedActivityRef = null

        floatTaskChangeProxyActivityRef?.clear()
        floatTaskChangeProxyActivityRef = null
    }

    val proxyLifecycleCallbacks: IProxyLifecycleCallbacks = object : IProxyLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            val taskId = activity.taskId
            FloatLog.i(
                TAG,
                "proxyLifecycleCallbacks onActivityResumed, activity: $activity, taskId: $taskId"
            )
            // An exact class match, so a subclass of the container goes to the else branch.
            if (activity::class.java == FloatWebHelper.floatWebContainer) {
                floatTaskId = taskId
                if (floatTaskChangeProxyActivity?.get() != activity) {
                    floatTaskChangeProxyActivityRef = WeakReference(activity)
                }
            } else {
                updateLastResumedActivity(activity)
                // Example: with the container in task 12, a resume in task 12 updates only the
                // last resumed activity, while a resume in task 7 updates both.
                if (taskId != floatTaskId) {
                    updateTopActivity(activity)
                }
            }

            // Runs for every resumed activity, the container included.
            FloatManager.allControllers().forEach {
                if (!it.isInFilterSet(activity::class.java)) {
                    it.attach(activity)
                }
            }
        }

        override fun onActivityPaused(activity: Activity) {
            FloatLog.i(
                TAG,
                "proxyLifecycleCallbacks onActivityPaused, activity: $activity, taskId: ${activity.taskId}"
            )
            // Uses the same filter check as resume, so a filtered class is never attached or
            // detached.
            FloatManager.allControllers().forEach {
                if (!it.isInFilterSet(activity::class.java)) {
                    it.detach(activity)
                }
            }
        }
    }

    fun updateLastResumedActivity(activity: Activity) {
        FloatLog.i(TAG, "updateLastResumeActivity, activity: $activity")
        lastResumedActivityRef = WeakReference(activity)
    }

    fun updateTopActivity(activity: Activity) {
        FloatLog.i(TAG, "updateTopActivity, activity: $activity")
        topActivityRef = WeakReference(activity)
    }

    // -------------------------------- ONEFLOAT -----------------------------------
    private val oneFloatRegistered = AtomicBoolean(false)

    /**
     * Only resume and pause are forwarded; the weak references let stopped or destroyed activities
     * be collected.
     */
    val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            proxyLifecycleCallbacks.onActivityResumed(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            proxyLifecycleCallbacks.onActivityPaused(activity)
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    /**
     * compareAndSet lets only the first call register, even across threads; later calls, even with
     * another Application, do nothing.
     */
    fun registerActivityLifecycleCallbacksForOneFloat(application: Application) {
        // Register for ONEFloat once
        if (oneFloatRegistered.compareAndSet(false, true)) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }


}
