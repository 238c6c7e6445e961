/*
 * Holds one payment method read by Gson: integer channelID and cardIndex, and string cardOrg,
 * cardSuffix and channelName, each zero or empty when its key is absent.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

data class PaymentMethod(
    @SerializedName("channelID")
    val channelID: Int = 0,
    @SerializedName("cardIndex")
    val cardIndex: Int = 0,
    @SerializedName("cardOrg")
    val cardOrg: String = "",
    @SerializedName("cardSuffix")
    val cardSuffix: String = "",
    @SerializedName("channelName")
    val channelName: String = ""
) : IEntity
