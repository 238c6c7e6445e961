/*
 * Renders a non-card payment-method row that changes only the right-hand area of the shared item
 * base, and create ties it to the "other" item layout.
 */
package com.didi.global.fintech.cashier.estimate.module.item

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.cashier.estimate.R
import com.didi.global.fintech.cashier.estimate.base.ClickAction
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.ext.getClkAction
import com.didi.global.fintech.cashier.estimate.module.base.ItemBaseModule

class OtherItemModule(activity: FragmentActivity, parentView: ViewGroup, resId: Int) :
    ItemBaseModule(activity, parentView, resId) {

    /**
     * ARROW shows the arrow container; SELECT and every unmatched action show the selection box,
     * so only ARROW reveals the arrow.
     */
    override fun updateRightArea(data: PayMethodItemData) {
        if (data.getClkAction() == ClickAction.ARROW) {
            vSelectedBox?.visibility = View.GONE
            llArrowContainer?.visibility = View.VISIBLE
        } else if (data.getClkAction() == ClickAction.SELECT) {
            vSelectedBox?.visibility = View.VISIBLE
            llArrowContainer?.visibility = View.GONE
        } else {
            //just render as selected state
            vSelectedBox?.visibility = View.VISIBLE
            llArrowContainer?.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Fixed layout; callers supply only the activity and parent.
         */
        fun create(activity: FragmentActivity, parentView: ViewGroup) =
            OtherItemModule(
                activity,
                parentView,
                R.layout.gc_pay_method_item_view_other
            )
    }
}
