/*
 * Holds renewal data: whether subscribing is allowed, the renewal and expiry dates as strings, an
 * integer renewal price and its split.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class AssignRenewInfo(
    @SerializedName("canSubscribe")
    val canSubscribe: Boolean = false,
    @SerializedName("renewDate")
    val renewDate: String = "",
    @SerializedName("renewPrice")
    val renewPrice: Int = 0,
    @SerializedName("renewPriceSplit")
    val renewPriceSplit: PriceSplit = PriceSplit(),
    @SerializedName("expireDate")
    val expireDate: String = ""
) : IEntity
