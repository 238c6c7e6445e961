/*
 * Holds a display record with text, an amount kept as a string and an integer field, each mapped
 * to the JSON key in its SerializedName.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

data class AlreadySavedDisplay(
    @SerializedName("text")
    val text: String = "",
    @SerializedName("amount")
    val amount: String = "",
    @SerializedName("alreadySavedDisplay")
    val alreadySavedDisplay: Int = 0
) : IEntity
