/*
 * Data class holding the FeedOrder list from JSON key list, which is null if absent.
 */
package com.didi.soda.customer.foundation.rpc.entity

import com.google.gson.annotations.SerializedName

data class FeedOrderListEntity(

        @SerializedName("list")
        val list: List<FeedOrder>? = null
) : IEntity {
        companion object {
                private const val serialVersionUID = 3200177162010445093L
        }
}
