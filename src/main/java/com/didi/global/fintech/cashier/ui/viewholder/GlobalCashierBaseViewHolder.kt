package com.didi.global.fintech.cashier.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.global.fintech.cashier.ui.IGlobalCashierBaseViewHolder

/**
 * A part of the cashier page: its layout is inflated into parent (and shown there) when the holder
 * is made, then initView binds its views.
 */
abstract class GlobalCashierBaseViewHolder(
    protected val context: Context,
    protected val parent: ViewGroup
) : IGlobalCashierBaseViewHolder {

    val mRootView: View = LayoutInflater.from(context).inflate(layout(), parent, false).also {
        parent.addView(it)
    }

    init {
        initView()
    }

    override fun initView() {
    }

    fun <T : View> getView(id: Int): T = mRootView.findViewById(id)

    override fun updateVisible(visible: Boolean) {
        mRootView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
