/*
 * The spacing of the dish-with-banner topic's horizontal list: a margin before the first item and
 * after each item.
 */
package com.didi.soda.home.topgun.binder.topic

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil

class SpaceItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_16)
        outRect.left = if (parent.getChildAdapterPosition(view) == 0) DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32) else 0
        outRect.right = space
    }
}
