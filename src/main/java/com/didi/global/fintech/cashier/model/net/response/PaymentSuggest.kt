package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A way out that the server offers after a failed payment (e.g. change the pay method): the
 * button text, its type for tracking and the action it runs.
 */
class PaymentSuggest : Serializable {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("action")
    var action: com.didi.global.fintech.cashier.model.net.request.CashierAction? = null
}
