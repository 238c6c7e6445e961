/*
 * Describes one extra item with two ids, a title, a price and a nested PriceSplit, mapped from
 * JSON by Gson.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

/**
 * Without a priceSplit key, the field keeps a default PriceSplit() instead of null.
 */
data class ExtraItem(
        @SerializedName("saleID")
        val saleID: Int = 0,

        @SerializedName("benefitID")
        val benefitID: Int = 0,

        @SerializedName("title")
        val title: String = "",

        @SerializedName("price")
        val price: Int = 0,

        @SerializedName("priceSplit")
        val priceSplit: PriceSplit = PriceSplit()
) : IEntity
