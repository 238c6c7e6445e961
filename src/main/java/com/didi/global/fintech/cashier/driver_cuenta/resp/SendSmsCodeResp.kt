/*
 * Response wrapper that places SendSmsCodeData under the JSON key data.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

class SendSmsCodeResp : DriverCuentaBaseResp(){
    @SerializedName("data")
    var data : SendSmsCodeData? = null
}
