/*
 * Pairs a benefit section title with its list of BenefitItem entries, which is empty rather than
 * null by default.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

data class BenefitInfo(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("content")
    val content: List<BenefitItem> = emptyList()
) : IEntity
