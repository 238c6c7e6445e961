/*
 * Response wrapper that places WithdrawManualCalculateData under the JSON key data.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

class WithdrawManualCalculateResp : DriverCuentaBaseResp() {
    @SerializedName("data")
    var data: WithdrawManualCalculateData? = null
}
