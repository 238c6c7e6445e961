package com.didi.onehybrid.util

import android.content.Context
import android.content.pm.ApplicationInfo

object Util {
    /** True for a debuggable build of the app. */
    @JvmStatic
    fun isApkDebug(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
