/*
 * Binds a coupon-window row in a recycler list to a HomeCouponWindowView. The view is given a
 * shared Logic object that passes coupon-use clicks to an optional callback supplied by the
 * caller, then records a tracking event. The constructor's callback is stored on that logic once,
 * and every bind hands the same logic and the scope context to the view.
 */
package com.didi.soda.home.topgun.binder.shopwindow

import android.view.LayoutInflater
import android.view.ViewGroup
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.foundation.rpc.entity.topgun.CouponWindowItemEntity
import com.didi.soda.home.topgun.binder.model.HomeCouponWindowRvModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.widget.couponwindow.HomeCouponWindowView
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel
import android.view.View

class HomeCouponWindowBinder(var scopeContext: ScopeContext, impl: ((CouponWindowItemEntity) -> Unit)? = null) :
    BaseBinder<HomeCouponWindowBinder.Companion.Logic, HomeCouponWindowRvModel, HomeCouponWindowBinder.Companion.ViewHolder>() {

    init {
        // Stored on the logic rather than the binder so that useCoupon can call it; a null
        // callback leaves only the tracking.
        binderLogic.couponUseClickCallback = impl
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(HomeCouponWindowView(parent.context))
    }

    override fun bind(holder: ViewHolder, item: HomeCouponWindowRvModel?) {
        // A null model returns without touching the view, so it keeps showing whatever it was last
        // bound to.
        if (item == null) {
            return
        }

        (holder.itemView as HomeCouponWindowView).apply {
            logic = this@HomeCouponWindowBinder.binderLogic
            bindData(this@HomeCouponWindowBinder.scopeContext, item)
        }
    }

    override fun onCreateBinderLogic(): Logic {
        return Logic()
    }

    override fun bindDataType(): Class<HomeCouponWindowRvModel> {
        return HomeCouponWindowRvModel::class.java
    }

    companion object {

        class ViewHolder(itemView: View?) : ItemViewHolder<HomeCouponWindowRvModel>(itemView)

        class Logic : BaseBinderLogic<BinderLogicModel>() {

            var couponUseClickCallback: ((CouponWindowItemEntity) -> Unit)? = null

            override fun bindLogicRepoType(): Class<BinderLogicModel> {
                return BinderLogicModel::class.java
            }

            fun useCoupon(item: CouponWindowItemEntity) {
                // The callback runs before tracking, and the click is tracked even when no
                // callback was given.
                couponUseClickCallback?.invoke(item)
                HomeOmegaHelper.getInstance().trackCouponUseClick(item)
            }
        }
    }
}
