/*
 * Response wrapper that places WithdrawCreateData under the JSON key data.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

class WithdrawCreateResp : DriverCuentaBaseResp() {

    @SerializedName("data")
    var data: WithdrawCreateData? = null
}
