/*
 * Renders a "show more" row that, when tapped, flips a flag shared by every instance, tells its
 * listener and tracks the tap with its group index. bindData ignores its data and only sets the
 * label's top margin from isHideAllFlag. A listener must be assigned before a tap for expansion to
 * happen; without one, only the flag flips and the tap is tracked.
 */
package com.didi.global.fintech.cashier.estimate.module.item

import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.cashier.estimate.R
import com.didi.global.fintech.cashier.estimate.utils.PayMethodUT
import com.didi.payment.base.ui.module.BizModule
import com.didi.payment.wallet_ui.dp2pxInt

class ShowMoreItemModule(
    activity: FragmentActivity,
    parentView: ViewGroup,
    resId: Int,
    private val groupIndex: Int,
    //是否隐藏全部支付方式的标记
    private val isHideAllFlag: Boolean

) : BizModule<Any>(activity, parentView, resId, activity, activity) {

    /**
     * Looked up in initView; stays null if the layout lacks tv_more, and then bindData changes
     * nothing.
     */
    private var tvShowMore: TextView? = null

    override fun initView() {
        tvShowMore = getRootView().findViewById(R.id.tv_more)
        getRootView().setOnClickListener {
            // The flag is flipped before the listener runs, so the listener sees the new value.
            isExpend = !isExpend
            onItemClickListener?.expendAll()
            PayMethodUT.trackShowMoreItemCK(groupIndex)
        }
    }

    override fun bindData(data: Any, type: Int) {
        val layoutParams = tvShowMore?.layoutParams
        // Only MarginLayoutParams carry a top margin; other params give null and the margin steps
        // below are skipped.
        val lp = if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams
        } else {
            null
        }

        // 15dp when all methods are hidden, otherwise 8dp, each converted to pixels with dp2pxInt.
        if (isHideAllFlag) {
            lp?.topMargin = dp2pxInt(15F)
        } else {
            lp?.topMargin = (dp2pxInt(8F))
        }
        // The params are changed in place, so a layout request is needed for the new margin to
        // take effect.
        tvShowMore?.requestLayout()
    }

    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun expendAll()
    }

    companion object {
        /**
         * Lives in the companion, so one value is shared by all instances and kept across new
         * modules in the same process.
         */
        var isExpend = false

        fun create(
            activity: FragmentActivity,
            parentView: ViewGroup,
            groupIndex: Int,
            isHideAllFlag: Boolean
        ) =
            ShowMoreItemModule(
                activity,
                parentView,
                R.layout.gc_pay_method_item_view_show_more,
                groupIndex,
                isHideAllFlag
            )
    }

}
