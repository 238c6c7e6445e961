/*
 * Carries a title, a validity text and several image URLs, each bound by Gson to the JSON key of
 * the same name.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

/**
 * All six fields default to an empty string, so a key missing from the JSON yields an empty string
 * rather than null.
 */
data class HeadInfo(
        @SerializedName("iconUrl")
        val iconUrl: String = "",

        @SerializedName("title")
        val title: String = "",

        @SerializedName("validDateDesc")
        val validDateDesc: String = "",

        @SerializedName("atmosphereImageUrl")
        val atmosphereImageUrl: String = "",

        @SerializedName("userHeadUrl")
        val userHeadUrl: String = "",

        @SerializedName("longTermImageUrl")
        val longTermImageUrl: String = ""
) : IEntity
