/*
 * Spacing of one page of the paged category grid: edgeMargin before the first and after the last
 * column, itemGap between columns (every cell keeps the same width), rowGap above each row but the
 * first. The row gap is the line spacing the page's height is computed with.
 */
package com.didi.soda.home.kingkong.pager_style

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.home.topgun.widget.PageScrollRecyclerView

class GridSpaceItemDecoration(
    rowCount: Int,
    private val columnCount: Int,
    private val rowGap: Int,
    private val edgeMargin: Int,
    private val itemGap: Int
) : RecyclerView.ItemDecoration(), PageScrollRecyclerView.LineSpacingImpl {

    override fun getLineSpacing(): Int = rowGap

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || columnCount <= 0) {
            return
        }
        val column = position % columnCount
        // Each cell gives up the same share of the edges and gaps, so all cells stay equally wide.
        val share = (2 * edgeMargin + (columnCount - 1) * itemGap) / columnCount
        outRect.left = edgeMargin + column * (itemGap - share)
        outRect.right = share - outRect.left
        outRect.top = if (position >= columnCount) rowGap else 0
    }
}
