package com.didi.rfusion.utils

import android.content.res.Resources

object RFDisplayUtils {
    /** Width of the screen in pixels. */
    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}
