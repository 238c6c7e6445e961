/*
 * Where the card views get their layouts: inflate makes the layout's views into parent (attached
 * when attachToRoot) and answers like LayoutInflater.
 */
package com.didi.soda.customer.viewpreload

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object ViewPreloadManager {

    @JvmStatic
    fun inflate(layoutId: Int, parent: ViewGroup, attachToRoot: Boolean): View =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, attachToRoot)
}
