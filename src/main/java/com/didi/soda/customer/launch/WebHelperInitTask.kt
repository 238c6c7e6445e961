/*
 * Launch task that initializes WebHelper under the WebHelper trace, then posts an optional pending
 * Runnable to the UI thread. Callers register the Runnable with setPendingTask, and it runs only
 * if it was set before execute reads it.
 */
package com.didi.soda.customer.launch

import android.app.Application
import com.didi.sdk.util.UiThreadHandler
import com.didi.soda.customer.foundation.tracker.LaunchAppTracker
import com.didi.soda.customer.h5.WebHelper
import task.LaunchTask
import config.LaunchSwitches

class WebHelperInitTask(private val application: Application) : LaunchTask() {
    companion object {
        const val TAG = "WebHelperInitTask"
        const val STAGE_ONE = 1
        const val STAGE_TWO = 2
    }

    /**
     * Volatile, so that a write from setPendingTask on another thread is visible when execute
     * reads the field.
     */
    @Volatile
    private var pendingTask: Runnable? = null


    override fun execute() {
        LaunchAppTracker.beginTrace("WebHelper")
        WebHelper.init(application)
        LaunchAppTracker.endTrace("WebHelper")
        pendingTask?.let {
            // Run the pending task on the UI thread once WebHelper is ready
            UiThreadHandler.post {
                it.run()
            }
        }
    }


    override fun isEnabled(): Boolean = LaunchSwitches.isWebHelperInitEnabled()


    override fun getTaskName(): String {
        return TAG
    }

    fun setPendingTask(runnable: Runnable) {
        pendingTask = runnable
    }

}
