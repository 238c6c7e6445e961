/*
 * Gson maps one withdrawal channel of an account into this class, and AccountStatusResp lists
 * them. Each property reads the JSON key of the same name and keeps its default when that key is
 * absent.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AccountChannelData : Serializable {
    /**
     * This flag is an Int, unlike the Boolean isAbnormal, so the JSON must carry a number here.
     */
    @SerializedName("isDefaultChannel")
    var isDefaultChannel: Int = 0

    @SerializedName("isAbnormal")
    var isAbnormal: Boolean = false

    @SerializedName("channelId")
    var channelId: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("accountTitle")
    var accountTitle: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("lastWithdrawRetMsg")
    var lastWithdrawRetMsg: String? = null
    @SerializedName("guideBubble")
    var guideBubble: GuideBubble? = null
}
