package com.didi.go_design.utils

import android.content.res.Resources

object GOUtils {
    /**
     * True on a tablet: a device whose smallest screen side is at least 600dp. Pad layouts
     * (centred dialogs instead of bottom sheets, horizontal button rows) follow it.
     */
    @JvmStatic
    fun isPad(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600
}
