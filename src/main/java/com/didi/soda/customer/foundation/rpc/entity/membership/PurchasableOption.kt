/*
 * Holds one purchasable membership sale option parsed from JSON by Gson, each property bound to
 * the same-named key. Prices arrive as plain Int values plus PriceSplit objects for the price,
 * displayed, renewal and monthly amounts, alongside a subscribe flag, discount percent, date
 * strings and bubble text.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and keys missing from the
 * JSON stay zero, false, empty or PriceSplit().
 */
data class PurchasableOption(
    @SerializedName("saleId")
    val saleId: Int = 0,

    @SerializedName("cycleType")
    val cycleType: Int = 0,

    @SerializedName("price")
    val price: Int = 0,

    @SerializedName("priceSplit")
    val priceSplit: PriceSplit = PriceSplit(),

    @SerializedName("displayPrice")
    val displayPrice: Int = 0,

    @SerializedName("displayPriceSplit")
    val displayPriceSplit: PriceSplit = PriceSplit(),

    @SerializedName("renewPriceSplit")
    val renewPriceSplit: PriceSplit = PriceSplit(),

    @SerializedName("monthPriceSplit")
    val monthPriceSplit: PriceSplit = PriceSplit(),

    @SerializedName("canSubscribe")
    val canSubscribe: Boolean = false,

    // 折扣百分比
    @SerializedName("savePercent")
    val savePercent: Int = 0,

    @SerializedName("enableDate")
    val enableDate: String = "",

    @SerializedName("expireDate")
    val expireDate: String = "",

    @SerializedName("renewDate")
    val renewDate: String = "",

    @SerializedName("bubbleContent")
    val bubbleContent: String = ""
) : IEntity
