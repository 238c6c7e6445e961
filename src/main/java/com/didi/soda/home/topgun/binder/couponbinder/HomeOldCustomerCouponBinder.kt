/*
 * Shows a home-feed HomeCouponRvModel as a horizontally scrolling row of coupon cards. create
 * inflates the row layout, and the ViewHolder constructor sets up the inner RecyclerView once,
 * with a horizontal layout manager, the coupon adapter and the spacing decoration. Every bind
 * sends the scope, the model and the shared Logic into that adapter. Logic holds the repository
 * call for claiming a coupon and the click and show tracking, and the adapter calls it back from
 * its cards. CouponItemDecoration only sets the horizontal gaps between cards.
 */
package com.didi.soda.home.topgun.binder.couponbinder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.ReceiveCouponEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.home.topgun.binder.model.HomeCouponRvModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.widget.HorizontalRecyclerView

import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback

import com.didi.soda.customer.repo.CouponRepo

import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel

class HomeOldCustomerCouponBinder(val scopeContext: ScopeContext) :
    BaseBinder<HomeOldCustomerCouponBinder.Companion.Logic, HomeCouponRvModel, HomeOldCustomerCouponBinder.Companion.ViewHolder>() {
    override fun bindDataType(): Class<HomeCouponRvModel> {
        return HomeCouponRvModel::class.java
    }

    /**
     * attachToRoot is false because the outer RecyclerView attaches the row itself.
     */
    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.customer_binder_home_coupon_list_layout, parent, false))
    }

    /**
     * The whole model goes to the inner adapter on each bind, so the adapter redraws all of its
     * cards.
     */
    override fun bind(holder: ViewHolder, item: HomeCouponRvModel) {
        holder.bindData(scopeContext, item, binderLogic)
    }

    /**
     * This instance reaches the adapter as binderLogic and is shared by every card.
     */
    override fun onCreateBinderLogic(): Logic {
        return Logic()
    }

    companion object {
        class Logic : BaseBinderLogic<BinderLogicModel>() {
            override fun bindLogicRepoType(): Class<BinderLogicModel> {
                return BinderLogicModel::class.java
            }

            /**
             * A null login token is sent as an empty string, so the request is still made; the
             * result only comes back through callback.
             */
            fun receiveCoupon(couponActivityId: Long, strategyId: Long, couponInfos: List<String>, callback: CustomerRpcCallback<ReceiveCouponEntity>) {
                (RepoFactory.getRepo(CouponRepo::class.java)).receiveCoupon(couponActivityId, strategyId, couponInfos, LoginUtil.getToken()
                        ?: "", callback)
            }

            /**
             * Null ids are sent as empty strings, and couponActivityId is turned into text, so
             * 123L becomes "123" and null becomes "".
             */
            fun trackCouponCk(batchId: String?, couponId: String?, couponActivityId: Long?, resourceActivityId: String?, resourceId: String?, activityType: String) {
                HomeOmegaHelper.getInstance().trackCouponCk(batchId ?: "", couponId
                        ?: "", couponActivityId?.toString() ?: "", resourceActivityId ?: "", resourceId ?: "", activityType)
            }

            /**
             * Same null handling as trackCouponCk, but it reports the show event.
             */
            fun trackCouponSw(batchId: String?, couponId: String?, couponActivityId: Long?, resourceActivityId: String?, resourceId: String?, activityType: String) {
                HomeOmegaHelper.getInstance().trackCouponSw(batchId ?: "", couponId
                        ?: "", couponActivityId?.toString() ?: "", resourceActivityId ?: "", resourceId ?: "", activityType)
            }
        }

        class ViewHolder : ItemViewHolder<HomeCouponRvModel> {
            /**
             * Null if the layout lacks the list id, so every later use is null-safe.
             */
            private var couponRv: HorizontalRecyclerView? = null

            /**
             * Setup runs once per holder, so recycled rows keep one adapter and one decoration;
             * adding the decoration on bind would stack the offsets.
             */
            constructor(itemView: View?) : super(itemView) {
                couponRv = itemView?.findViewById(R.id.customer_home_coupon_list_rv)
                couponRv?.layoutManager = LinearLayoutManager(itemView?.context, LinearLayoutManager.HORIZONTAL, false)
                couponRv?.adapter = HomeOldCustomerCouponItemAdapter()
                couponRv?.addItemDecoration(CouponItemDecoration())
                // Keeps the horizontal list from joining nested scrolling with its parent.
                couponRv?.isNestedScrollingEnabled = false
            }

            /**
             * Nothing is bound if the adapter is not the coupon adapter.
             */
            fun bindData(scopeContext: ScopeContext, item: HomeCouponRvModel?, logicImpl: Logic?) {
                (couponRv?.adapter as? HomeOldCustomerCouponItemAdapter)?.setData(scopeContext, item, logicImpl)
            }
        }
    }

    class CouponItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Both sizes are read once when the decoration is built.
         */
        private val outerSpacing = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32)
        private val innerSpacing = DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_20)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // An item that is being removed has no adapter position, so its offsets stay as the
            // superclass left them.
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) {
                return
            }

            // With no adapter the count is 0, and only position 0 can then match the first branch.
            val itemCount = parent.adapter?.itemCount ?: 0

            // Outer spacing at the list edges, half of the inner spacing on each side between items
            when (position) {
                0 -> {
                    outRect.left = outerSpacing
                    outRect.right = if (itemCount > 1) {
                        innerSpacing / 2
                    } else {
                        outerSpacing
                    }
                }
                itemCount - 1 -> {
                    outRect.left = innerSpacing / 2
                    outRect.right = outerSpacing
                }

                else -> {
                    outRect.left = innerSpacing / 2
                    outRect.right = innerSpacing / 2
                }
            }

            // Only horizontal spacing is applied.
            outRect.top = 0
            outRect.bottom = 0
        }
    }
}
