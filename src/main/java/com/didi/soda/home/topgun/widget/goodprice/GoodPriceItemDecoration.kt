/*
 * The spacing of the good-price row's horizontal list: a margin after each card, and one before
 * the first card when the row asks for it (its shop cards; its dishes start at the row's edge).
 */
package com.didi.soda.home.topgun.widget.goodprice

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil

class GoodPriceItemDecoration(private val leftMargin: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_24)
        outRect.left = if (leftMargin && parent.getChildAdapterPosition(view) == 0) space else 0
        outRect.right = space
    }
}
