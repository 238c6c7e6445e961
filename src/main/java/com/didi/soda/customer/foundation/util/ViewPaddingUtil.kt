/*
 * Sets a view's start and end padding (px), keeping its top and bottom.
 */
package com.didi.soda.customer.foundation.util

import android.view.View

object ViewPaddingUtil {

    @JvmStatic
    fun applyPadding(view: View, start: Float, end: Float) {
        view.setPaddingRelative(start.toInt(), view.paddingTop, end.toInt(), view.paddingBottom)
    }
}
