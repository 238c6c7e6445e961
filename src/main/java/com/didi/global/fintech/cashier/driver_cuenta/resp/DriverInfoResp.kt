/*
 * Response wrapper that places DriverInfoData under the JSON key data.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

class DriverInfoResp : DriverCuentaBaseResp(){
    @SerializedName("data")
    var data : DriverInfoData? = null
}
