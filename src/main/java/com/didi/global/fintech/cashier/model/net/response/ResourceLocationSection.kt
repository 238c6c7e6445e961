/*
 * Serializable response section read by Gson: a banner flag, a nullable list of banner resource
 * codes, and nullable marketing data for resource locations.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.didi.payment.marketing.model.MarketingData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ResourceLocationSection(
    @SerializedName("banner_use_new")
    val bannerUseNew: Boolean,
    @SerializedName("banner_resource_codes")
    val bannerResourceCodes: List<String>?,
    @SerializedName("resource_location_data")
    val resourceLocationData: List<MarketingData>? = null
) : Serializable
