/*
 * Carries two price strings that Gson fills from the JSON keys money1 and money2.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, a key missing from the JSON leaves that field as an empty
 * string.
 */
data class UpgradeRenewPrice(
    @SerializedName("money1")
    val money1: String = "",
    @SerializedName("money2")
    val money2: String = ""
) : IEntity
