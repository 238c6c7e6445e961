/*
 * Moves a view into a parent: out of the parent it is in (if another), then added last, with the
 * given layout params if any. A view already in that parent stays as it is.
 */
package com.didi.soda.customer.foundation.util

import android.view.View
import android.view.ViewGroup

object ViewUtil {

    @JvmStatic
    @JvmOverloads
    fun addToParent(parent: ViewGroup?, child: View?, params: ViewGroup.LayoutParams? = null) {
        if (parent == null || child == null || child.parent === parent) {
            return
        }
        (child.parent as? ViewGroup)?.removeView(child)
        if (params != null) parent.addView(child, params) else parent.addView(child)
    }
}
