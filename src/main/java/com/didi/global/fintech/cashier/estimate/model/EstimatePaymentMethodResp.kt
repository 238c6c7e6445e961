/*
 * Holds the Gson-mapped envelope of the payment method estimate response: an untyped data object,
 * an error code that defaults to "0" when omitted, and an optional message.
 */
package com.didi.global.fintech.cashier.estimate.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EstimatePaymentMethodResp : Serializable {

    /**
     * 数据
     */
    @SerializedName("data")
    var data: JsonObject? = null

    /**
     * 错误码
     */
    @SerializedName("errno")
    var errno: String = "0"

    /**
     * 错误提示信息
     */
    @SerializedName("errmsg")
    var errmsg: String? = null

}
