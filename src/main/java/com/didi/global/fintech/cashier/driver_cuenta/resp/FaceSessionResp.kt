/*
 * Response wrapper that places FaceSessionData under the JSON key data.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

class FaceSessionResp : DriverCuentaBaseResp(){
    @SerializedName("data")
    var data : FaceSessionData? = null
}
