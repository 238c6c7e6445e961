/*
 * Carries a balance-unbind record id with a polling count and interval; only the count is var, so
 * callers can change it after parsing.
 */
package com.didi.global.fintech.membership.net.membershipResp.baseResp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BalanceUnbind(
    @SerializedName("unbindRecordId") val unbindRecordId: String?,
    @SerializedName("resultPollingCount") var resultPollingCount: Int?,
    @SerializedName("resultPollingInterval") val resultPollingInterval: Long?
) : Serializable {
}
