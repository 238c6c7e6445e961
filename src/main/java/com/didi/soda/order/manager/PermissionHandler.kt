/*
 * Opens the system settings page where the user allows the app's notifications.
 */
package com.didi.soda.order.manager

import android.content.Context
import android.content.Intent
import android.provider.Settings

object PermissionHandler {

    @JvmStatic
    fun openNotificationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
