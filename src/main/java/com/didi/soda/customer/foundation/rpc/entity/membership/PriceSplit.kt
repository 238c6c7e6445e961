/*
 * Holds one price split read by Gson from same-named keys, with number kept as a string; absent
 * keys leave empty strings or a zero position.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

data class PriceSplit(
    @SerializedName("symbol")
    val symbol: String = "",
    @SerializedName("number")
    val number: String = "",
    @SerializedName("position")
    val position: Int = 0,
    @SerializedName("display")
    val display: String = "",
    @SerializedName("sign")
    val sign: String = ""
): IEntity
