/*
 * Launch task that initializes BlocksManager with the application, timed under the InitBlock
 * trace. It runs only when LaunchSwitches enables block init.
 */
package com.didi.soda.customer.launch

import android.app.Application
import com.didi.soda.customer.blocks.BlocksManager
import com.didi.soda.customer.foundation.tracker.LaunchAppTracker
import task.LaunchTask
import config.LaunchSwitches

class BlockInitTask(private val application: Application) : LaunchTask() {
    companion object {
        const val TAG = "BlockInitTask"
    }

    override fun execute() {
        LaunchAppTracker.beginTrace("InitBlock")
        BlocksManager.init(application)
        LaunchAppTracker.endTrace("InitBlock")
    }

    override fun isEnabled(): Boolean = LaunchSwitches.isBlockInitEnabled()


    override fun getTaskName(): String {
        return TAG
    }
}
