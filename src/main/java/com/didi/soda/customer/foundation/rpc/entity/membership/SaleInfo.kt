package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

/**
 * 营销配置
 */
data class SaleInfo(
    @SerializedName("iconUrl")
    val iconUrl: String = "",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("content")
    val content: String = "",

    @SerializedName("estimatedSavingSplit")
    val estimatedSavingSplit: PriceSplit = PriceSplit(),

    @SerializedName("showAmount")
    val showAmount: String = "",

    @SerializedName("showTemplate")
    val showTemplate: Int = 0,

    @SerializedName("showStyle")
    val showStyle: Int = 0,
) : IEntity
