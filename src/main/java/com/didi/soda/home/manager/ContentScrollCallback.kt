/*
 * Told when a list inside a card scrolls: isTouch whether a finger drives it, and by how much.
 */
package com.didi.soda.home.manager

import androidx.recyclerview.widget.RecyclerView

interface ContentScrollCallback {
    fun onContentScrolled(isTouch: Boolean, recyclerView: RecyclerView?, dx: Int, dy: Int)
}
