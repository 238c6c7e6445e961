/*
 * Result of a manual withdraw calculation, giving the channel name and the input, original and
 * commission amounts.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WithdrawManualCalculateData : Serializable {
    @SerializedName("channelName")
    var channelName: String? = null

    /**
     * The amounts arrive as lists of strings rather than numbers, and each stays null when its key
     * is missing.
     */
    @SerializedName("inputAmount")
    var inputAmount: List<String>? = null

    @SerializedName("oriAmount")
    var oriAmount: List<String>? = null

    @SerializedName("commissionAmount")
    var commissionAmount: List<String>? = null
}
