/*
 * Request body that adds the payment method entries, as raw JSON objects, to the shared common
 * request parameters.
 */
package com.didi.global.fintech.cashier.estimate.net.request

import com.didi.global.fintech.cashier.model.net.request.CashierRequestCommonParams
import com.google.gson.JsonObject

data class EstimatePaymentMethodRequest(
    var estimate_payment_method_list: List<JsonObject>? = null
) : CashierRequestCommonParams()
