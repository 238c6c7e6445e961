/*
 * Records analytics events for the order-again feed through OmegaTracker builders, for shop cards,
 * bought-order cards, cart entries, dishes, list errors and recall taps. attach stores a weak
 * reference to the page's ScopeContext and creates a fresh OnceActionUtil.ActionPool, and detach
 * clears both. Every exposure method wraps its tracking in an AbstractOnceAction handed to that
 * pool, keyed by an argument list that starts with the event name. Most click methods send their
 * event directly. Methods that need the scope context return silently when the weak reference is
 * gone or was never set, so calls only record while attached.
 */
package com.didi.soda.order.history.omega

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity
import com.didi.soda.customer.foundation.tracker.OmegaTracker
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.OnceActionUtil
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.order.history.order_again.binder.BoughtItemModel
import com.didi.soda.order.model.BoughtDishRvModel
import java.lang.ref.WeakReference

/**
 * Holds no event data itself; all parameters are read from the model passed to each call at the
 * moment the event is built.
 */
class OrderAgainOmegaHelper {

    companion object {
        /**
         * Shared instance that callers reach through the companion; its state is whatever the last
         * attach or detach left.
         */
        private val instance: OrderAgainOmegaHelper = OrderAgainOmegaHelper()

        @JvmStatic
        fun getInstance(): OrderAgainOmegaHelper = instance
    }

    /**
     * Weak, so this helper does not keep a finished page's scope alive; a cleared referent makes
     * every scope-bound method a no-op.
     */
    private var scopeRef: WeakReference<ScopeContext>? = null
    /**
     * Null before attach and after detach, and every exposure method reaches it through a safe
     * call, so exposures are dropped in those states.
     */
    private var actionPool: OnceActionUtil.ActionPool? = null

    /**
     * Each call replaces the pool, so keys recorded under an earlier attach are not carried over.
     */
    fun attach(scopeContext: ScopeContext) {
        scopeRef = WeakReference(scopeContext)
        actionPool = OnceActionUtil.ActionPool()
    }

    /**
     * Only drops references; events already handed to OmegaTracker are not affected.
     */
    /** Forgets the exposures sent so far, so each shows once more (a new list). */
    fun clearOnceActions() {
        if (actionPool != null) {
            actionPool = OnceActionUtil.ActionPool()
        }
    }

    fun detach() {
        scopeRef = null
        actionPool = null
    }

    /**
     * Sends directly without a pool or scope, so it records even when detached. only_reserve is
     * "1" only when shopInfo is non-null and brBookingDesc is non-empty: a null shopInfo or a
     * booking text of "" gives "0".
     */
    fun trackShopClick(rvModel: HomeBusinessInfoRvModel, shopInfo: OftenBuyEntity.ShopListEntity?) {
        OmegaTracker.Builder.create("sailing_c_x_orderpage_feed_shop_ck")
                .addEventParam("shop_id", rvModel.mShopId)
                .addEventParam("shop_status", rvModel.mShopStatus)
                .addEventParam("rec_id", rvModel.mRecId ?: "")
                .addEventParam("trace_id", rvModel.mTraceId)
                .addEventParam("delivery_fee", rvModel.deliveryFee)
                .addEventParam("module_sequence", rvModel.mAbsoluteIndex)
                .addEventParam("eta", rvModel.eta)
                .addEventParam("order_times", rvModel.orderTimes)
                .addEventParam("only_reserve", if (!shopInfo?.brBookingDesc.isNullOrEmpty()) "1" else "0")
                .build().track()
    }

    /**
     * Key is event name, shop id, absolute index and trace id, e.g. ("…_sw", "s1", 3, "t1"); the
     * same shop at index 4 yields a different key. trackBusinessShow builds the same key shape, so
     * in one pool the two methods share keys.
     */
    fun trackBusinessBrShow(rvModel: HomeBusinessInfoRvModel, shopInfo: OftenBuyEntity.ShopListEntity?) {
        actionPool?.doAction(object : OnceActionUtil.AbstractOnceAction("sailing_c_x_orderpage_feed_shop_sw", rvModel.mShopId, rvModel.mAbsoluteIndex, rvModel.mTraceId) {
            override fun run() {
                OmegaTracker.Builder.create("sailing_c_x_orderpage_feed_shop_sw")
                        .addEventParam("shop_id", rvModel.mShopId)
                        .addEventParam("shop_status", rvModel.mShopStatus)
                        .addEventParam("rec_id", rvModel.mRecId ?: "")
                        .addEventParam("trace_id", rvModel.mTraceId)
                        .addEventParam("delivery_fee", rvModel.deliveryFee)
                        .addEventParam("module_sequence", rvModel.mAbsoluteIndex)
                        .addEventParam("eta", rvModel.eta)
                        .addEventParam("order_times", rvModel.orderTimes)
                        .addEventParam("only_reserve", if (!shopInfo?.brBookingDesc.isNullOrEmpty()) "1" else "0")
                        .build().track()
            }
        })
    }

    /**
     * Same event name as trackShopClick but adds index (equal to module_sequence) and omits
     * only_reserve; it also needs no attach.
     */
    fun trackShopClickIndexed(rvModel: HomeBusinessInfoRvModel) {
        OmegaTracker.Builder.create("sailing_c_x_orderpage_feed_shop_ck")
                .addEventParam("shop_id", rvModel.mShopId)
                .addEventParam("shop_status", rvModel.mShopStatus)
                .addEventParam("index", rvModel.mAbsoluteIndex)
                .addEventParam("rec_id", rvModel.mRecId ?: "")
                .addEventParam("trace_id", rvModel.mTraceId)
                .addEventParam("delivery_fee", rvModel.deliveryFee)
                .addEventParam("module_sequence", rvModel.mAbsoluteIndex)
                .addEventParam("eta", rvModel.eta)
                .addEventParam("order_times", rvModel.orderTimes)
                .build().track()
    }

    /**
     * The key array is spread into the action's vararg constructor; mRecId and the other fields
     * outside the key do not change it.
     */
    fun trackBusinessShow(rvModel: HomeBusinessInfoRvModel) {
        val args = arrayOf("sailing_c_x_orderpage_feed_shop_sw", rvModel.mShopId, rvModel.mAbsoluteIndex, rvModel.mTraceId)
        actionPool?.doAction(object : OnceActionUtil.AbstractOnceAction(*args) {
            override fun run() {
                OmegaTracker.Builder.create("sailing_c_x_orderpage_feed_shop_sw")
                        .addEventParam("shop_id", rvModel.mShopId)
                        .addEventParam("shop_status", rvModel.mShopStatus)
                        .addEventParam("index", rvModel.mAbsoluteIndex)
                        .addEventParam("rec_id", rvModel.mRecId ?: "")
                        .addEventParam("trace_id", rvModel.mTraceId)
                        .addEventParam("delivery_fee", rvModel.deliveryFee)
                        .addEventParam("module_sequence", rvModel.mAbsoluteIndex)
                        .addEventParam("eta", rvModel.eta)
                        .addEventParam("order_times", rvModel.orderTimes)
                        .build().track()
            }
        })
    }

    /**
     * Calls reset on the current pool and does nothing when detached; unlike attach, it keeps the
     * same pool object.
     */
    fun resetActionPool() {
        actionPool?.reset()
    }

    /**
     * Key uses an empty shop id when shopEntity is null and the last order id, which may be null.
     * trackBoughtOrderDishShow uses the same event name and key shape, so the two share keys.
     */
    fun trackBoughtOrderShow(item: BoughtItemModel) {
        val args = arrayOf("sailing_c_x_orderpage_feed_bought_order_sw",
                item.shopList?.shopId ?: "", item.absoluteIndex, item.lastOrderInfo?.orderId)
        actionPool?.doAction(object : OnceActionUtil.AbstractOnceAction(*args) {
            override fun run() {
                // Scope is read when the action runs, not when it is queued, so detaching in
                // between suppresses the send.
                scopeRef?.get()?.let { scopeContext ->
                    OmegaTracker.Builder.create("sailing_c_x_orderpage_feed_bought_order_sw", scopeContext)
                            .addEventParam("shop_id", item.shopList?.shopId ?: "")
                            .addEventParam("order_id", item.lastOrderInfo?.orderId ?: "")
                            .addEventParam("shop_status", DimenUtil.safeInt(item.shopList?.cShopStatus))
                            .addEventParam("item_cnt", DimenUtil.safeInt(item.lastOrderInfo?.repurchaseTimes?.num))
                            .build().track()
                }
            }
        })
    }

    /**
     * Click with no pool, but it needs the scope context, so it is skipped when detached, unlike
     * the shop click methods.
     */
    fun trackViewCartClick(item: BoughtItemModel) {
        scopeRef?.get()?.let { scopeContext ->
            OmegaTracker.Builder.create("sailing_c_x_orderpage_feed_viewcart_ck", scopeContext)
                    .addEventParam("shop_id", item.shopList?.shopId ?: "")
                    .addEventParam("shop_status", DimenUtil.safeInt(item.shopList?.cShopStatus))
                    .addEventParam("module_sequence", item.absoluteIndex)
                    .build().track()
        }
    }

    /**
     * Key has only event name, shop id and module sequence, so two cart entries for one shop in
     * one module share a key.
     */
    fun trackViewCartShow(item: BoughtItemModel) {
        val args = arrayOf("sailing_c_x_orderpage_feed_viewcart_sw", item.shopList?.shopId
                ?: "", item.absoluteIndex)
        actionPool?.doAction(object : OnceActionUtil.AbstractOnceAction(*args) {
            override fun run() {
                scopeRef?.get()?.let { scopeContext ->
                    OmegaTracker.Builder.create("sailing_c_x_orderpage_feed_viewcart_sw", scopeContext)
                            .addEventParam("shop_id", item.shopList?.shopId ?: "")
                            .addEventParam("shop_status", DimenUtil.safeInt(item.shopList?.cShopStatus))
                            .addEventParam("module_sequence", item.absoluteIndex)
                            .build().track()
                }
            }
        })
    }

    /**
     * buttonType is passed through unchanged as button_type. order_times falls back to an empty
     * string, so its value type varies with nullness.
     */
    fun trackItemClick(buttonType: Int, item: BoughtItemModel, dishModel: BoughtDishRvModel) {
        scopeRef?.get()?.let { scopeContext ->
            OmegaTracker.Builder.create("sailing_c_x_orderpage_feed_item_ck", scopeContext)
                    .addEventParam("shop_id", item.shopList?.shopId ?: "")
                    .addEventParam("shop_status", DimenUtil.safeInt(item.shopList?.cShopStatus))
                    .addEventParam("item_id", dishModel.pastItem?.itemId ?: "")
                    .addEventParam("module_sequence", item.absoluteIndex)
                    .addEventParam("index", dishModel.itemIndex)
                    .addEventParam("order_times", dishModel.pastItem?.times ?: "")
                    .addEventParam("activity_type_label_show", DimenUtil.safeInt(dishModel.pastItem?.tagType))
                    .addEventParam("button_type", buttonType)
                    .addEventParam("rec_id", item.recId ?: "")
                    .addEventParam("trace_id", item.traceId)
                    .build().track()
        }
    }

    /**
     * Key includes the dish's item id, so each dish in a module gets its own key; a null itemId
     * stays null in the key but is sent as "".
     */
    fun trackItemShow(item: BoughtItemModel, dishModel: BoughtDishRvModel) {
        val args = arrayOf("sailing_c_x_orderpage_feed_item_sw", item.shopList?.shopId ?: "",
                item.absoluteIndex, dishModel.pastItem?.itemId)
        actionPool?.doAction(object : OnceActionUtil.AbstractOnceAction(*args) {
            override fun run() {
                scopeRef?.get()?.let { scopeContext ->
                    OmegaTracker.Builder.create("sailing_c_x_orderpage_feed_item_sw", scopeContext)
                            .addEventParam("shop_id", item.shopList?.shopId ?: "")
                            .addEventParam("shop_status", DimenUtil.safeInt(item.shopList?.cShopStatus))
                            .addEventParam("item_id", dishModel.pastItem?.itemId ?: "")
                            .addEventParam("module_sequence", item.absoluteIndex)
                            .addEventParam("index", dishModel.itemIndex)
                            .addEventParam("order_times", dishModel.pastItem?.times ?: "")
                            .addEventParam("activity_type_label_show", DimenUtil.safeInt(dishModel.pastItem?.tagType))
                            .addEventParam("rec_id", item.recId ?: "")
                            .addEventParam("trace_id", item.traceId)
                            .build().track()
                }
            }
        })
    }

    /**
     * Order id and item count come from the dish model's lastOrderInfo, not the item's, unlike
     * trackBoughtOrderShow.
     */
    fun trackOrderAgainClick(item: BoughtItemModel, dishModel: BoughtDishRvModel) {
        scopeRef?.get()?.let { scopeContext ->
            OmegaTracker.Builder.create("sailing_c_x_orderpage_feed_orderagain_ck", scopeContext)
                    .addEventParam("shop_id", item.shopList?.shopId ?: "")
                    .addEventParam("order_id", dishModel.lastOrderInfo?.orderId ?: "")
                    .addEventParam("shop_status", DimenUtil.safeInt(item.shopList?.cShopStatus))
                    .addEventParam("item_cnt", DimenUtil.safeInt(dishModel.lastOrderInfo?.repurchaseTimes?.num))
                    .addEventParam("module_sequence", item.absoluteIndex)
                    .build().track()
        }
    }

    /**
     * Same key layout as trackBoughtOrderShow but with the order id from dishModel.lastOrderInfo.
     */
    fun trackBoughtOrderDishShow(item: BoughtItemModel, dishModel: BoughtDishRvModel) {
        val args = arrayOf("sailing_c_x_orderpage_feed_bought_order_sw",
                item.shopList?.shopId ?: "", item.absoluteIndex, dishModel.lastOrderInfo?.orderId)
        actionPool?.doAction(object : OnceActionUtil.AbstractOnceAction(*args) {
            override fun run() {
                scopeRef?.get()?.let { scopeContext ->
                    OmegaTracker.Builder.create("sailing_c_x_orderpage_feed_bought_order_sw", scopeContext)
                            .addEventParam("shop_id", item.shopList?.shopId ?: "")
                            .addEventParam("order_id", dishModel.lastOrderInfo?.orderId ?: "")
                            .addEventParam("shop_status", DimenUtil.safeInt(item.shopList?.cShopStatus))
                            .addEventParam("item_cnt", DimenUtil.safeInt(dishModel.lastOrderInfo?.repurchaseTimes?.num))
                            .build().track()
                }
            }
        })
    }

    /**
     * Direct send with no scope; a null errorType is replaced by "" so error_type may be sent as
     * an Int or a String.
     */
    fun trackListError(errorType: Int?, errMsg: String?) {
        OmegaTracker.Builder.create("tech_sailing_c_order_list_error")
                .addEventParam("error_type", errorType ?: "")
                .addEventParam("error_msg", errMsg ?: "")
                .build().track()
    }

    /**
     * Parameters are added as one map; with the defaults, a call with only count sends
     * recall_open_shop_cnt 0 and an empty trace_id. Nothing is sent while detached.
     */
    fun trackRecallBack(count: Int, openCount: Int = 0, traceId: String = "") {
        scopeRef?.get()?.let { scopeContext ->
            OmegaTracker.Builder.create("sailing_c_x_orderpage_feed_recall_back_ck", scopeContext)
                    .addAllEventParam(mutableMapOf(
                            "recall_shop_cnt" to count,
                            "recall_open_shop_cnt" to openCount,
                            "trace_id" to traceId
                    ))
                    .build().track()
        }
    }
}
