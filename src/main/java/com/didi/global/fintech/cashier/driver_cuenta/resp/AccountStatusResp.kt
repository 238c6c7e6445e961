/*
 * Adds the channel list under data to the errno/errmsg base response.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

class AccountStatusResp : DriverCuentaBaseResp() {

    @SerializedName("data")
    var data: List<AccountChannelData>? = null

}
