/*
 * The spacing of the dish list of a shop card without pictures: a gap above every dish but the first.
 */
package com.didi.soda.home.topgun.widget.dish

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil

class DishItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position > 0) {
            outRect.top = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_16)
        }
    }
}
