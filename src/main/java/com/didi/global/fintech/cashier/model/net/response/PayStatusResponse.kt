package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One answer of the pay-status poll: "success", "failed", "pending" (see CPayStatus.get) or
 * "paying" while the server still waits; why it failed and what the user may do next.
 */
class PayStatusResponse : Serializable {

    @SerializedName("pay_status")
    var payStatus: String? = null

    @SerializedName("failed_info")
    var failedInfo: FailedInfo? = null

    @SerializedName("suggest")
    var suggest: List<PaymentSuggest>? = null

    /**
     * The action to run on success (e.g. show the result page), if any.
     */
    @SerializedName("next_step")
    var nextStep: com.didi.global.fintech.cashier.model.net.request.CashierAction? = null
}
