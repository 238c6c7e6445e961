/*
 * Holds the title, content and detail link for a successful refund, which Gson parses from JSON.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * RefundSetOrderResponse embeds this as successInfo, and any field whose key is missing stays
 * null.
 */
data class RefundSuccessInfoVo(
    @SerializedName("title")
    var title:String ?=null,
    @SerializedName("content")
    var content:String ?=null,
    @SerializedName("detail_link")
    var detailLink:String ?=null):Serializable
