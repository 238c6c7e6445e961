/*
 * Shows a footer row that either plays a loading animation or offers a retry text, depending on
 * the bound model's loadingState. create inflates the row and builds a ViewHolder, whose init
 * stores the row's two views in the binder's fields. bind then toggles the bound holder's views and wires a
 * tap on the whole row to onRetryClick, which subclasses supply through RetryListener.
 */
package com.didi.soda.business.binder.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View

import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.business.model.BusinessBottomLoadingRvModel
import com.didi.soda.customer.R
import com.didi.soda.customer.widget.loading.LottieLoadingView

import listeners.RetryListener

abstract class BottomLoadingBinder: ItemBinder<BusinessBottomLoadingRvModel, BottomLoadingBinder.ViewHolder>(),
        RetryListener {

    /**
     * Written by each ViewHolder's init, so both fields point at the views of the most recently
     * created holder; bind reads the views of the holder passed to it.
     */
    lateinit var lottieView: LottieLoadingView
    lateinit var retryTv: GOTextView

    override fun bindDataType(): Class<BusinessBottomLoadingRvModel> {
        return BusinessBottomLoadingRvModel::class.java
    }

    override fun bind(holder: ViewHolder?, item: BusinessBottomLoadingRvModel?) {
        val lottieView = holder?.holderLottieView ?: this.lottieView
        val retryTv = holder?.holderRetryTv ?: this.retryTv
        item?.apply {
            // 1 means still loading; anything else shows the retry button
            when(status) {
                BusinessBottomLoadingRvModel.STATUS_LOADING -> {
                    lottieView.visibility = View.VISIBLE
                    retryTv.visibility = View.GONE
                }
                else -> {
                    lottieView.visibility = View.GONE
                    retryTv.visibility = View.VISIBLE
                }
            }
        }
        // Set even when item is null. The loading view is shown before onRetryClick so the row
        // reacts at once, and every further tap calls onRetryClick again.
        holder?.itemView?.setOnClickListener {
            lottieView.visibility = View.VISIBLE
            retryTv.visibility = View.GONE
            onRetryClick()
        }
    }

    override fun create(
        inflater: LayoutInflater,
        parent: ViewGroup
    ):  ViewHolder {
        val view = inflater.inflate(R.layout.customer_business_bottom_loading, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(val view: View) : ItemViewHolder<BusinessBottomLoadingRvModel>(view) {
        val holderLottieView: LottieLoadingView = view.findViewById(R.id.business_bottom_loading_lottie_view)
        val holderRetryTv: GOTextView = view.findViewById(R.id.business_bottom_loading_gtv_retry)
        init {
            lottieView =  holderLottieView
            retryTv = holderRetryTv
        }
    }

}
