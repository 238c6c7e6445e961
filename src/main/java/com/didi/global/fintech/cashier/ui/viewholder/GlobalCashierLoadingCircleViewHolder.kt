/*
 * Shows a circular loading indicator whose progress and text are pushed in from outside. initView
 * finds the CircleLoadingView in the inflated layout and stores it in the lateinit circle, which
 * updatePercent then writes to, so initView must run before any update.
 */
package com.didi.global.fintech.cashier.ui.viewholder

import android.content.Context
import android.view.ViewGroup

import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.ui.IGlobalCashierLoadingCircleViewHolder
import com.didi.global.fintech.cashier.ui.R
import com.didi.payment.base.widget.CircleLoadingView

class GlobalCashierLoadingCircleViewHolder(context: Context, parent: ViewGroup) : GlobalCashierBaseViewHolder(context, parent), IGlobalCashierLoadingCircleViewHolder {

    lateinit var circle: CircleLoadingView

    companion object {
        fun newInstance(context: Context, parent: ViewGroup): GlobalCashierLoadingCircleViewHolder {
            return GlobalCashierLoadingCircleViewHolder(context, parent)
        }
    }

    override fun initView() {
        super.initView()
        circle = getView(R.id.trans_pay_result_circleloading_view)
    }

    override fun layout(): Int {
        return R.layout.viewholder_global_cashier_loading_cricle
    }

    /**
     * Percent is handed on unchanged, with no clamping or scaling here.
     */
    override fun updatePercent(percent: Double, content: String) {
        circle.setProgress(percent)
        circle.content(content)
    }

}
