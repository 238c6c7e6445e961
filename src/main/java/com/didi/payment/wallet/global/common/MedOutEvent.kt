/*
 * A serializable pop-up event that Gson maps from the keys "popDataErrno" and "popData". Both
 * fields are optional and default to null.
 */
package com.didi.payment.wallet.global.common

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MedOutEvent(
    @SerializedName("popDataErrno")
    val popDataErrno: String? = null,
    @SerializedName("popData")
    val popData: OrderDetailPopUp? = null
) : Serializable
