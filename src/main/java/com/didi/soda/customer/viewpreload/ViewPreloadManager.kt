/*
 * Where the card views get their layouts: inflate makes the layout's views into parent (attached
 * when attachToRoot) and answers like LayoutInflater; obtainView does so for a scene's preloaded
 * cards (without a parent, in the app's context).
 */
package com.didi.soda.customer.viewpreload

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object ViewPreloadManager {

    @JvmStatic
    fun inflate(layoutId: Int, parent: ViewGroup, attachToRoot: Boolean): View =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, attachToRoot)

    @JvmStatic
    fun obtainView(layoutId: Int, parent: ViewGroup?, attachToRoot: Boolean): View =
            if (parent != null) inflate(layoutId, parent, attachToRoot)
            else LayoutInflater.from(com.didi.soda.customer.app.GlobalContext.getContext()).inflate(layoutId, null)
}
