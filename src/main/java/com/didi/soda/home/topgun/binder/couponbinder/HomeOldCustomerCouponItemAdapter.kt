/*
 * Fills the binder's horizontal list with coupon cards and handles claiming a coupon from a card.
 * setData must run first, because all state starts null and the item count is 0 until then. The
 * total count picks one card style for every position. Binding sends a show event and gives the
 * card view its data plus a lambda. The lambda calls receiveCoupon, which goes through Logic to
 * the repository and turns the reply into a pair of entity and error.
 */
package com.didi.soda.home.topgun.binder.couponbinder

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.foundation.rpc.entity.ReceiveCouponEntity
import com.didi.soda.customer.foundation.rpc.entity.UnReceivableCode
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.home.topgun.binder.couponbinder.HomeOldCustomerCouponBinder.Companion.Logic
import com.didi.soda.home.topgun.binder.couponbinder.view.BaseCouponItemView
import com.didi.soda.home.topgun.binder.couponbinder.view.MultiCouponItemView
import com.didi.soda.home.topgun.binder.couponbinder.view.SingleCouponItemView
import com.didi.soda.home.topgun.binder.model.CouponReceiveStatus
import com.didi.soda.home.topgun.binder.model.HomeCouponRvModel

import com.didi.soda.home.topgun.binder.model.CardModel

import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback

class HomeOldCustomerCouponItemAdapter : RecyclerView.Adapter<HomeOldCustomerCouponItemAdapter.ViewHolder>() {
    /**
     * These four fields are set only by setData.
     */
    private var scopeContext: ScopeContext? = null
    private var rvModel: HomeCouponRvModel? = null
    /**
     * This is the model's own coupons list, so a flag written here changes the model's CardModel
     * objects.
     */
    private var couponInfos: List<CardModel>? = null
    private var binderLogic: Logic? = null

    /**
     * A plain holder; all binding goes through the item view itself.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Any part of the list may change, so every card is redrawn.
     */
    fun setData(scopeContext: ScopeContext, rvModel: HomeCouponRvModel?, logicImpl: Logic?) {
        this.scopeContext = scopeContext
        this.rvModel = rvModel
        this.couponInfos = rvModel?.coupons
        this.binderLogic = logicImpl
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return couponInfos?.size ?: 0
    }

    /**
     * The type depends on the count, not the position: one coupon gives type 0 (single), and three
     * give type 1 (multi) for all of them.
     */
    override fun getItemViewType(position: Int): Int {
        return if (itemCount > 1) {
            CouponCardType.MULTI_COUPON_CARD.type
        } else {
            CouponCardType.SINGLE_COUPON_CARD.type
        }
    }

    /**
     * An unknown view type falls back to the multi card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = when (viewType) {
            CouponCardType.SINGLE_COUPON_CARD.type -> {
                SingleCouponItemView(parent.context)
            }
            CouponCardType.MULTI_COUPON_CARD.type -> {
                MultiCouponItemView(parent.context)
            }
            else -> {
                MultiCouponItemView(parent.context)
            }
        }

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item is null for an out-of-range position; then no event is sent and bindCoupon gets
        // null.
        val item = couponInfos?.getOrNull(position)

        // Report the show event only once per coupon
        couponInfos?.getOrNull(position)?.let {
            // The activity type sent is "2" when receiveStatus matches the RECEIVED status,
            // otherwise "1".
            if (!it.isReceived) {
                binderLogic?.trackCouponSw(
                    item?.batchId,
                    item?.couponId,
                    rvModel?.couponActivityId,
                    rvModel?.activityId,
                    rvModel?.resourceId,
                    (if (item?.receiveStatus == CouponReceiveStatus.RECEIVED.status) 2 else 1).toString()
                )
                couponInfos?.getOrNull(position)?.exposed = true
            }
        }

        (holder.itemView as? BaseCouponItemView)?.bindItemData(
            scopeContext, rvModel?.activityId, rvModel?.url, rvModel?.resourceId, rvModel?.couponActivityId, item, itemCount, binderLogic
        ) { model, result ->
            receiveCoupon(model, result)
        }
    }

    /**
     * Each path below ends by calling result: missing ids, no Logic, a server reply or an RPC
     * failure.
     */
    private fun receiveCoupon(model: CardModel, result: (ReceiveCouponEntity?, SFRpcException?) -> Unit) {
        val couponActivityId = rvModel?.couponActivityId
        val strategyId = rvModel?.couponStrategyId

        // Both ids are required; without them the error is code -1 and no request is made.
        if (couponActivityId == null || strategyId == null) {
            result(null, SFRpcException(-1, "invalid params"))
            return
        }

        // A single-element list is sent, with a missing couponInfo sent as "".
        val couponInfos = listOf(model.couponInfo ?: "")
        // Without a Logic instance the result is a -1 error with an empty message.
        binderLogic?.let {
            it.receiveCoupon(couponActivityId, strategyId, couponInfos, object : CustomerRpcCallback<ReceiveCouponEntity>() {
                override fun onRpcSuccess(response: ReceiveCouponEntity?, traceId: Long) {
                    // Only the first send detail decides the outcome. If the response or its
                    // details are missing, the code is -1, which is reported as an error that
                    // still carries the response.
                    val code = response?.sendDetails?.firstOrNull()?.code ?: -1
                    if (code == UnReceivableCode.RECEIVABLE.value) {
                        result(response, null)
                    } else {
                        result(response, SFRpcException(code, response?.sendDetails?.firstOrNull()?.errMsg))
                    }
                }

                // A transport failure passes no response, only the exception.
                override fun onRpcFailure(exception: SFRpcException?) {
                    super.onRpcFailure(exception)
                    result(null, exception)
                }
            })
        } ?: result(null, SFRpcException(-1, ""))
    }
}
