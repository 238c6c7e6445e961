/*
 * Tells the Flutter bill pages of a cart event (type: 2 a cart message, 3 a cart dialog, 8 a cart
 * changed), as JSON {type, shopId, cartId, data} through the bill event service of the Flutter
 * page's messenger; without a Flutter page nothing is sent.
 */
package com.didi.soda.bill

import com.didi.rlab.uni_customer_business.UBUniAPI
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.uni_fe_customer_business.business.polymer.BillEventService

object BillEventDispatcher {

    @JvmStatic
    fun dispatch(type: Int, shopId: String?, cartId: String?, data: String?) {
        val service = UBUniAPI.get(BillEventService::class.java) ?: return
        service.messenger ?: return
        service.triggerBillEvent(GsonUtil.toJson(mapOf("type" to type, "shopId" to shopId, "cartId" to cartId, "data" to data)))
    }
}
