package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A pay method as the cashier sends it back to the server: its channel and, for cards and
 * installments, which one.
 */
open class BasicPayment(
    @SerializedName("channel_id")
    var channelId: Int? = null,
    @SerializedName("extra_info")
    var extraInfo: Payment.ExtraInfo? = null
) : Serializable
