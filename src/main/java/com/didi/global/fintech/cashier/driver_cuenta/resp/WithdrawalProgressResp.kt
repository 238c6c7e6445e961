/*
 * Response envelope whose data field carries the withdrawal progress payload on top of the base
 * response fields.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

class WithdrawalProgressResp : DriverCuentaBaseResp() {

    @SerializedName("data")
    var data: WithdrawalProgressData? = null

}
