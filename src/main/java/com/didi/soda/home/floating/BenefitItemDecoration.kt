/*
 * Spaces the membership float's benefit cards: a gap before every card but the first.
 */
package com.didi.soda.home.floating

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.DimenUtil

class BenefitItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = DimenUtil.getDimensionPixelSize(R.dimen.customer_home_member_benefit_gap)
        }
    }
}
