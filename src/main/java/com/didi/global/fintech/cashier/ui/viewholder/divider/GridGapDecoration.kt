package com.didi.global.fintech.cashier.ui.viewholder.divider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Space in a grid: horizontal pixels between the cells of a row, vertical pixels above each row
 * but the first. The gap is split between the two cells beside it, so all cells keep one width.
 */
class GridGapDecoration(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spans = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spans
        outRect.left = column * horizontal / spans
        outRect.right = horizontal - (column + 1) * horizontal / spans
        outRect.top = if (position < spans) 0 else vertical
    }
}
