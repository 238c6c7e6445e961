/*
 * Response wrapper that places OpenAccountRiskData under the JSON key data.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

class OpenAccountRiskResp : DriverCuentaBaseResp(){
    @SerializedName("data")
    var data : OpenAccountRiskData? = null
}
