/*
 * Holds one rule's title and its list of content lines, read from JSON, defaulting to empty.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

data class RuleItem(
    @SerializedName("title")
    val title: String = "",

    @SerializedName("content")
    val content: List<String> = emptyList()
) : IEntity
