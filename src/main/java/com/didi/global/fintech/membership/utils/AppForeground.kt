@file:JvmName("AppForeground")

package com.didi.global.fintech.membership.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * True while this app's process is in the foreground (a screen of it is shown), so pages are
 * opened only then. Callers use both context.isAppForeground() and isAppForeground(context).
 */
fun Context.isAppForeground(): Boolean {
    val am = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
    return am.runningAppProcesses?.any {
        it.pid == Process.myPid() && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    } == true
}

@JvmName("isAppForegroundOf")
fun isAppForeground(context: Context): Boolean = context.isAppForeground()
