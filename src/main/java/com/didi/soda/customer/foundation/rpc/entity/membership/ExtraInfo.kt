/*
 * Groups a list of ExtraItem entries under a title and validity text, read from JSON by Gson.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

/**
 * A missing content key leaves an empty list.
 */
data class ExtraInfo(
        @SerializedName("title")
        val title: String = "",

        @SerializedName("validDateDesc")
        val validDateDesc: String = "",

        @SerializedName("content")
        val content: List<ExtraItem> = emptyList()
) : IEntity
