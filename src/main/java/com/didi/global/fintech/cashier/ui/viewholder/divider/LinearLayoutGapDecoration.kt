package com.didi.global.fintech.cashier.ui.viewholder.divider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space in a vertical list: top pixels above the first row, gap pixels above each later one.
 */
open class LinearLayoutGapDecoration(private val top: Int, private val gap: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = if (parent.getChildAdapterPosition(view) == 0) top else gap
    }
}
