/*
 * Carries the response to a refund set-order request, with Gson mapping each snake_case JSON key
 * to a nullable property.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * processType and status are plain strings that are not checked on parse, and successInfo holds a
 * nested RefundSuccessInfoVo.
 */
data class RefundSetOrderResponse(
    @SerializedName("ticket")
    var ticket:String ?=null,
    @SerializedName("biz_content")
    var bizContent:String ?=null,
    @SerializedName("process_type")
    var processType: String ?= null,
    @SerializedName("status")
    var status:String ?=null,
    @SerializedName("success_info")
    var successInfo:RefundSuccessInfoVo ?=null):Serializable
