/*
 * Binds coupon template rows in a RecyclerView list: the binder claims NAPopCouponRvModel items,
 * inflates the item layout and hands each holder the shared scope and action listener. On each
 * bind, the holder passes these to the embedded NewCouponTemplateItemView, binds the model at its
 * adapter position and reports the bind to the listener.
 */
package com.didi.soda.customer.biz.popdialog.natived.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.R
import com.didi.soda.customer.biz.popdialog.natived.Contract
import com.didi.soda.customer.biz.popdialog.natived.model.NAPopCouponRvModel
import com.didi.soda.customer.biz.popdialog.natived.view.NewCouponTemplateItemView

/**
 * 券模板列表项 Binder
 */
class NewCouponTemplateBinder(scopeContext: ScopeContext?, actionListener: Contract.NaPopBinderActionListener) : ItemBinder<NAPopCouponRvModel, NewCouponTemplateBinder.ViewHolder>() {

    private val mActionListener = actionListener
    private val mScopeContext = scopeContext


    override fun bindDataType(): Class<NAPopCouponRvModel> {
        return NAPopCouponRvModel::class.java
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflating against parent without attaching gives the row proper layout params while
        // leaving attachment to the RecyclerView.
        val view = inflater.inflate(R.layout.customer_item_new_coupon_template, parent, false)
        return ViewHolder(mScopeContext, view, mActionListener)
    }

    override fun bind(holder: ViewHolder?, model: NAPopCouponRvModel?) {
        // A null holder or model skips binding, so the row keeps its previous content.
        if (holder != null && model != null) {
            holder.bind(model)
        }
    }

    class ViewHolder(scopeContext: ScopeContext?, itemView: View, listener: Contract.NaPopBinderActionListener) : ItemViewHolder<NAPopCouponRvModel>(itemView) {

        private val mActionListener = listener
        private val mScopeContext = scopeContext
        private var mItem: NewCouponTemplateItemView = itemView.findViewById(R.id.customer_coupon_item)

        fun bind(model: NAPopCouponRvModel) {
            mItem.setScopeContext(mScopeContext)
            mItem.setClickListener(mActionListener)
            mItem.bind(model, adapterPosition)
            // Fires on every bind, so a row rebound after scrolling reports again with its current
            // position.
            mActionListener.onBindAction(model.couponId, model.couponTypeInt, -1, model.batchId, adapterPosition)
        }
    }

}
