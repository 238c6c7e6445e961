/*
 * The spacing of a shop card's horizontal dish row: a gap after every dish but the last.
 */
package com.didi.soda.home.topgun.widget.dish

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil

class BusinessDishItemDecoratorNew : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.right = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_16)
        }
    }
}
