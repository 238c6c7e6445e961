/*
 * Sets horizontal spacing for dish cards in a RecyclerView row, with no vertical offset. Each item
 * gets 6dp on the left and 4dp on the right, except 16dp left on the first and 16dp right on the
 * last. With no adapter, 6dp is used on both sides.
 */
package com.didi.soda.order.history.order_again.binder

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.support.util.DisplayUtils
import com.didi.soda.customer.app.GlobalContext

class DishItemDecorator : RecyclerView.ItemDecoration() {
    companion object {

        /**
         * When count is 1, position 0 is both first and last, so it gets 16dp on each side.
         */
        fun getRectByPosition(position: Int, count: Int, rect: Rect) {
            var leftDp = 6f
            var rightDp = 4f
            if (position == 0) {
                leftDp = 16f
            }
            if (position == count -1) {
                rightDp = 16f
            }
            rect.set(DisplayUtils.dip2px(GlobalContext.getContext(), leftDp), 0, DisplayUtils.dip2px(GlobalContext.getContext(), rightDp), 0)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // This can be -1 for a view being removed, and such a view gets the default 6dp and 4dp.
        val index = parent.getChildAdapterPosition(view)
        // -1 marks that no adapter is attached.
        val count = parent.adapter?.itemCount?: -1
        if (count == -1) {
            outRect.set(DisplayUtils.dip2px(GlobalContext.getContext(), 6f), 0, DisplayUtils.dip2px(GlobalContext.getContext(), 6f), 0)
            return
        }
        getRectByPosition(index, count, outRect)
    }
}
