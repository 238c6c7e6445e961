/*
 * Serializable model carrying only the pay_status integer from a basic pay-info response.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BasicPayInfoResponse(
    //支付状态
    @SerializedName("pay_status")
    val payStatus: Int
) : Serializable
