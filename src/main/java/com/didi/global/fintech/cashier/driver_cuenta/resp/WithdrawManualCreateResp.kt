/*
 * Response wrapper that places WithdrawManualCreateData under the JSON key data.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

class WithdrawManualCreateResp : DriverCuentaBaseResp() {
    @SerializedName("data")
    var data: WithdrawManualCreateData? = null
}
