/*
 * The spacing of a topic row's horizontal list: a margin before the first card and after each card.
 */
package com.didi.soda.home.topgun.binder.topic

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil

class TopicItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_24)
        outRect.left = if (parent.getChildAdapterPosition(view) == 0) space else 0
        outRect.right = space
    }
}
