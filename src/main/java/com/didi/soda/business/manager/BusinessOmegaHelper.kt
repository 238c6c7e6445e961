/*
 * The shop page's tracking: the about-to-close tip, the delivery and self-pickup choices of the
 * header, the exclusive-dish page (per shop, made with the page's scope), and the reports of the
 * split item queries that came back without what they needed.
 */
package com.didi.soda.business.manager

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.foundation.tracker.OmegaTracker

class BusinessOmegaHelper(private val scopeContext: ScopeContext?, private val shopId: String?, private val shopStatus: Int) {

    fun trackExclusiveDishShow(fulfillmentMode: Int) =
        page("sailing_c_x_shop_exclusive_dish_sw").addEventParam("fulfillment_mode", fulfillmentMode).build().track()

    fun trackExclusiveDishClick(fulfillmentMode: Int, buttonText: String?) =
        page("sailing_c_x_shop_exclusive_dish_ck").addEventParam("fulfillment_mode", fulfillmentMode)
            .addEventParam("button_text", buttonText ?: "").build().track()

    private fun page(event: String) = OmegaTracker.Builder.create(event, scopeContext)
        .addEventParam("shop_id", shopId ?: "").addEventParam("shop_status", shopStatus)

    companion object {

        @JvmStatic
        fun trackAboutToCloseTipShow(shopId: String?) = shop("sailing_c_x_shop_close_tip_sw", shopId).build().track()

        @JvmStatic
        fun trackAboutToCloseTipClick(shopId: String?) = shop("sailing_c_x_shop_close_tip_ck", shopId).build().track()

        @JvmStatic
        fun traceSelfTipShow(shopId: String?) = shop("sailing_c_x_shop_self_pickup_tip_sw", shopId).build().track()

        @JvmStatic
        fun trackDeliveryParClick(shopId: String?) = shop("sailing_c_x_shop_delivery_par_ck", shopId).build().track()

        @JvmStatic
        fun trackDeliveryItemShow(content: String?, shopId: String?) =
            shop("sailing_c_x_shop_delivery_item_sw", shopId).addEventParam("content", content ?: "").build().track()

        @JvmStatic
        fun trackDeliveryItemClick(content: String?, shopId: String?) =
            shop("sailing_c_x_shop_delivery_item_ck", shopId).addEventParam("content", content ?: "").build().track()

        /** A split item query that could not go on: what was missing, and in which query (scene 1 to 4). */
        @JvmStatic
        fun report(reason: String, scene: Int) =
            OmegaTracker.Builder.create("tech_sailing_c_shop_split_query_error").addEventParam("reason", reason)
                .addEventParam("scene", scene).build().track()

        private fun shop(event: String, shopId: String?) = OmegaTracker.Builder.create(event).addEventParam("shop_id", shopId ?: "")
    }
}
