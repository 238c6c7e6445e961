/*
 * Parses the refund-to-balance window data, with the window's content and a flag for showing it.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * showPrepayRefundWindow is non-null and defaults to false, so a missing key is read as false.
 */
data class RefundToBalanceWindowResponse(
    @SerializedName("window_info")
    var windowInfo:WindowInfoVo ?=null,
    @SerializedName("show_prepay_refund_window")
    var showPrepayRefundWindow:Boolean = false) : Serializable
