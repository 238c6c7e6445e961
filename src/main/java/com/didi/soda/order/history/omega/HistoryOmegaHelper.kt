/*
 * Tracking events of the order history list ("sailing_c_x_orderpage_*"): page show and back, the
 * inner tabs, each order card's show and taps (card, shop, buttons, evaluate, confirm receipt,
 * order again, pay) and the notification guide. Card shows are sent once per order while a page
 * is attached.
 */
package com.didi.soda.order.history.omega

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryEntity
import com.didi.soda.customer.foundation.tracker.OmegaTracker
import com.didi.soda.order.history.binder.OrderHistoryItem

/**
 * There is a single instance, reached through getInstance, so the set of shown orders and the
 * attached scope context are shared by every page and binder that tracks through it.
 */
class HistoryOmegaHelper private constructor() {

    /**
     * Holds the ids of the orders whose show event was already sent; it is emptied only by attach.
     */
    private val shownOrders = HashSet<String>()
    private var scopeContext: ScopeContext? = null

    /**
     * attach has to come before the cards are bound, since trackOrderShow drops every show while
     * no scope context is attached. Clearing the set means a page that is attached again sends its
     * card shows again.
     */
    fun attach(scopeContext: ScopeContext?) {
        this.scopeContext = scopeContext
        shownOrders.clear()
    }

    /**
     * The identity check (===) keeps a late detach from an older page from clearing a newer page
     * that attached in between; detaching does not empty the shown set.
     */
    fun detach(scopeContext: ScopeContext?) {
        if (this.scopeContext === scopeContext) {
            this.scopeContext = null
        }
    }

    /**
     * Each call starts a new builder, so parameters never carry over from one event to the next.
     */
    private fun event(name: String) = OmegaTracker.Builder.create(name)

    fun trackPageShow() = event("sailing_c_x_orderpage_sw").build().track()

    fun trackPageBack() = event("sailing_c_x_orderpage_back_ck").build().track()

    /**
     * Nothing is sent when the order has no id, when no scope context is attached, or when the id
     * is already in the set. For example, the same order bound at position 3 and then bound again
     * after a scroll sends one event, because the second add returns false. The scope check runs
     * before add, so orders bound while detached are not recorded either.
     */
    fun trackOrderShow(position: Int, item: OrderHistoryItem, entity: OrderHistoryEntity?) {
        val orderId = item.entity.orderInfo?.orderId ?: return
        if (scopeContext == null || !shownOrders.add(orderId)) {
            return
        }
        event("sailing_c_x_orderpage_order_sw")
            .addEventParam("order_id", orderId)
            .addEventParam("order_status", item.entity.orderInfo?.status)
            .addEventParam("shop_id", item.entity.shopInfo?.shopId)
            .addEventParam("rec_id", entity?.recId ?: "")
            .addEventParam("position", position)
            .build().track()
    }

    fun trackOrderCardClick(orderId: String?, status: Int, shopId: String?, tabIndex: Int) {
        event("sailing_c_x_orderpage_order_ck").addEventParam("order_id", orderId).addEventParam("order_status", status)
            .addEventParam("shop_id", shopId).addEventParam("tab_index", tabIndex).build().track()
    }

    /**
     * This is the card click with the tab index fixed at 1.
     */
    fun trackCardClick(orderId: String?, status: Int, shopId: String?) = trackOrderCardClick(orderId, status, shopId, 1)

    fun trackShopClick(shopStatus: Int?, orderId: String?, status: Int, shopId: String?, position: Int,
                       onlyReserve: String = "0", tabIndex: Int = 1) {
        event("sailing_c_x_orderpage_shop_ck").addEventParam("shop_status", shopStatus).addEventParam("order_id", orderId)
            .addEventParam("order_status", status).addEventParam("shop_id", shopId).addEventParam("position", position)
            .addEventParam("only_reserve", onlyReserve).addEventParam("tab_index", tabIndex).build().track()
    }

    /**
     * The boolean is sent as 1 or 0.
     */
    fun trackButtonClick(orderId: String?, shopId: String?, type: Int, hasIcon: Boolean) {
        event("sailing_c_x_orderpage_button_ck").addEventParam("order_id", orderId).addEventParam("shop_id", shopId)
            .addEventParam("button_type", type).addEventParam("has_icon", if (hasIcon) 1 else 0).build().track()
    }

    /**
     * Every value is sent as given, with hasIcon turned into 1 or 0.
     */
    fun trackEvaluateClick(orderId: String?, status: Int?, buttonType: Int, from: Int, tab: Int, points: Int, hasIcon: Boolean) {
        event("sailing_c_x_orderpage_evaluate_ck").addEventParam("order_id", orderId).addEventParam("order_status", status)
            .addEventParam("button_type", buttonType).addEventParam("from", from).addEventParam("tab", tab)
            .addEventParam("points", points).addEventParam("has_icon", if (hasIcon) 1 else 0).build().track()
    }

    fun trackConfirmReceiveClick(orderId: String?, status: Int?) {
        event("sailing_c_x_orderpage_confirm_receive_ck").addEventParam("order_id", orderId)
            .addEventParam("order_status", status).build().track()
    }

    fun trackOrderAgainClick(shopStatus: Int?, orderId: String?, status: Int?, shopId: String?, position: Int, onlyReserve: String) {
        event("sailing_c_x_orderpage_again_ck").addEventParam("shop_status", shopStatus).addEventParam("order_id", orderId)
            .addEventParam("order_status", status).addEventParam("shop_id", shopId).addEventParam("position", position)
            .addEventParam("only_reserve", onlyReserve).build().track()
    }

    fun trackPayClick(orderId: String?, status: Int?, shopId: String?, position: Int) {
        event("sailing_c_x_orderpage_pay_ck").addEventParam("order_id", orderId).addEventParam("order_status", status)
            .addEventParam("shop_id", shopId).addEventParam("position", position).build().track()
    }

    fun trackNotificationGuideShow(orderId: String?) {
        event("sailing_c_x_orderpage_notification_guide_sw").addEventParam("order_id", orderId).build().track()
    }

    fun trackNotificationGuideConfirm(orderId: String?) {
        event("sailing_c_x_orderpage_notification_guide_ck").addEventParam("order_id", orderId).build().track()
    }

    companion object {
        private val instance = HistoryOmegaHelper()

        @JvmStatic
        fun getInstance(): HistoryOmegaHelper = instance

        /**
         * The tab events go through the same instance but do not check the scope context, so they
         * are sent whether or not a page is attached.
         */
        @JvmStatic
        fun trackInnerTabSw(tab: Int) {
            instance.event("sailing_c_x_orderpage_tab_sw").addEventParam("tab", tab).build().track()
        }

        @JvmStatic
        fun trackInnerTabCK(tab: Int) {
            instance.event("sailing_c_x_orderpage_tab_ck").addEventParam("tab", tab).build().track()
        }
    }
}
