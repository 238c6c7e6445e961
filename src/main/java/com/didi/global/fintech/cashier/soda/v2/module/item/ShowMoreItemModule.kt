/*
 * Builds a "show more" row that carries no payment data and flips a shared expand flag when
 * tapped. The flag lives in the companion, so every instance reads and writes the same value. On a
 * tap, the flag changes first, then the listener is told, then the click is tracked with this
 * row's groupID.
 */
package com.didi.global.fintech.cashier.soda.v2.module.item

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.soda.R
import com.didi.global.fintech.cashier.soda.v2.utils.SodaPayMethodUT
import com.didi.payment.base.ui.module.BizModule
import com.didi.payment.wallet_ui.dp2pxInt

/**
 * 展开更多支付方式的条目，点击切换全局展开状态
 */
class ShowMoreItemModule(activity: FragmentActivity, parentView: ViewGroup, resId: Int, private val groupID: String, private val isHideAllFlag: Boolean)
    : BizModule<Any>(activity, parentView, resId, activity, activity) {

    private var tvShowMore : TextView? = null

    var onItemClickListener: OnItemClickListener? = null

    /**
     * The data is ignored. Binding only sets the button's top margin: 15dp when isHideAllFlag is
     * set and 8dp otherwise.
     */
    override fun bindData(data: Any, type: Int) {
        //按钮margin调整
        (tvShowMore?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            if (isHideAllFlag){
                topMargin = 15f.dp2pxInt()
            }else{
                topMargin = 8f.dp2pxInt()
            }
        }
        // Changing the margin fields directly does not trigger a layout pass, so one is requested
        // here.
        tvShowMore?.requestLayout()
    }

    override fun initView() {
        tvShowMore = getRootView().findViewById(R.id.tv_more)
        getRootView().setOnClickListener {
            // The flag is flipped before the listener runs, so expendAll sees the new state.
            isExpend = !isExpend

            onItemClickListener?.expendAll()

            //埋点
            SodaPayMethodUT.trackShowMoreItemCK(groupID)
        }
    }

    interface OnItemClickListener {
        fun expendAll()
    }

    companion object {
        fun create(activity: FragmentActivity, parentView: ViewGroup, groupID: String, isHideAllFlag : Boolean): ShowMoreItemModule {
            return ShowMoreItemModule(activity, parentView, R.layout.gc_soda_pay_method_item_view_show_more, groupID, isHideAllFlag)
        }

        /**
         * This flag is shared by all instances and kept across new modules. Nothing in this class
         * resets it.
         */
        var isExpend = false
    }
}
