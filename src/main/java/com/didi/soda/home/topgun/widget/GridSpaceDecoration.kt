/*
 * The gaps of a horizontal grid of rowCount rows: each column but the first keeps space on its
 * left, and each row but the top one keeps space above it.
 */
package com.didi.soda.home.topgun.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpaceDecoration(private val space: Int, private val rowCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val row = (view.layoutParams as? GridLayoutManager.LayoutParams)?.spanIndex ?: 0
        outRect.left = if (parent.getChildAdapterPosition(view) >= rowCount) space else 0
        outRect.top = if (row > 0) space else 0
    }
}
