/*
 * Open base class holding the errno code and errmsg text. errNo stays 0 when the key is absent.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class DriverCuentaBaseResp : Serializable {
    @SerializedName("errno")
    var errNo: Int = 0

    @SerializedName("errmsg")
    var errMsg: String? = null

}
