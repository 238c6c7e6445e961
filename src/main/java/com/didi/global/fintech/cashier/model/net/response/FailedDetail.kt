package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Why a pay request failed, as the cashier server says it ("failedDetail" of an answer).
 */
class FailedDetail : Serializable {

    /**
     * "failed", "pending", ... (see CPayStatus.get).
     */
    @SerializedName("pay_status")
    var payStatus: String? = null

    @SerializedName("failed_info")
    var failedInfo: FailedInfo? = null
}

/**
 * The failure to show the user: title, message, the code and the customer-service number to quote,
 * and which system failed.
 */
class FailedInfo : Serializable {

    @SerializedName("code")
    var code: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("system")
    var system: String? = null

    @SerializedName("customer_service_code")
    var customerServiceCode: String? = null
}
