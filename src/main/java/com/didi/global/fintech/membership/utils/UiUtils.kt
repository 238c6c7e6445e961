/*
 * Builds the screen size in pixels as "width*height", for example "1080*2400", and keeps it in a
 * process-wide field so later calls skip the display lookup.
 */
package com.didi.global.fintech.membership.utils

import android.content.Context

object UiUtils {
    private var cachedScreenPixels: String? = null

    fun getScreenPixes(context: Context): String? {
        cachedScreenPixels?.let {
            return cachedScreenPixels
        }
        val displayMetrics = context.resources.displayMetrics
        if (displayMetrics != null) {
            cachedScreenPixels =
                displayMetrics.widthPixels.toString() + "*" + displayMetrics.heightPixels.toString()
        }
        return cachedScreenPixels
    }
}
