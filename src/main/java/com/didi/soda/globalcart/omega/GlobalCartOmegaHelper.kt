/*
 * The global cart page's tracking events: its errors (code, message, trace id), the cart message
 * strategies shown, how long the page was open with which carts, and the cart tab shown (status 1).
 */
package com.didi.soda.globalcart.omega

import com.didi.soda.customer.foundation.tracker.OmegaTracker

object GlobalCartOmegaHelper {

    @JvmStatic
    fun reportError(code: Int, message: String, traceId: String?) {
        OmegaTracker.Builder.create("tech_sailing_c_global_cart_error").addEventParam("error_code", code)
                .addEventParam("error_msg", message).addEventParam("trace_id", traceId ?: "").build().track()
    }

    @JvmStatic
    fun reportStrategy(uniqueId: String) {
        OmegaTracker.Builder.create("sailing_c_x_global_cart_toast_sw").addEventParam("unique_id", uniqueId).build().track()
    }

    @JvmStatic
    fun reportStay(createTime: Long, cartIds: String) {
        OmegaTracker.Builder.create("sailing_c_x_global_cart_stay").addEventParam("cart_ids", cartIds)
                .addEventParam("stay_time", System.currentTimeMillis() - createTime).build().track()
    }

    @JvmStatic
    fun trackSelectedStatus(status: Int) {
        OmegaTracker.Builder.create("sailing_c_x_global_cart_tab_sw").addEventParam("selected_status", status).build().track()
    }
}
