/*
 * Picks, from a JSON array of pay methods, the entry whose data object has the highest default
 * discount amount.
 */
package com.didi.global.fintech.cashier.estimate.utils

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object PaymentMethodManager {

    /**
     * 优惠金额最高的默认支付方式
     */
    @JvmStatic
    fun payAssistorFilter(source: JsonArray?): JsonObject? {
        if (source?.isEmpty() == true) return null
        return source?.map { it.asJsonObject }?.maxBy {
            // A missing discount amount counts as 0.
            val discountAmount = it.get("data").asJsonObject["default_pay_type_discount_amount"]?.asInt ?: 0
            discountAmount
        }
    }
}
