package com.didi.go_design.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager

/**
 * Screen and status-bar measures for widgets that size themselves against the window.
 */
object GOSystemBarUtils {

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The status bar's height from the platform dimension, 0 where there is none. */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** True when the activity's content runs under the status bar (translucent or laid out full screen). */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isTranslucentStatusBar(activity: Activity): Boolean {
        val window = activity.window ?: return false
        if (window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS != 0) {
            return true
        }
        return window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN != 0
    }
}
