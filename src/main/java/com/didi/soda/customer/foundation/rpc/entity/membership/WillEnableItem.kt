/*
 * Describes one membership plan option that Gson maps from JSON. It holds a cycle type, four
 * separate price breakdowns, a subscribe flag, a save percentage and three date strings.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor. Gson then leaves
 * any absent key at 0, false, an empty string or an empty PriceSplit.
 */
data class WillEnableItem(
    @SerializedName("cycleType")
    val cycleType: Int = 0,

    @SerializedName("priceSplit")
    val priceSplit: PriceSplit = PriceSplit(),

    @SerializedName("displayPriceSplit")
    val displayPriceSplit: PriceSplit = PriceSplit(),

    @SerializedName("renewPriceSplit")
    val renewPriceSplit: PriceSplit = PriceSplit(),

    @SerializedName("monthPriceSplit")
    val monthPriceSplit: PriceSplit = PriceSplit(),

    @SerializedName("canSubscribe")
    val canSubscribe: Boolean = false,

    @SerializedName("savePercent")
    val savePercent: Int = 0,

    @SerializedName("enableDate")
    val enableDate: String = "",
    // 会员到期日
    @SerializedName("expireDate")
    val expireDate: String = "",

    @SerializedName("renewDate")
    val renewDate: String = "",

    @SerializedName("type")
    val type: Int = 0
) : IEntity
