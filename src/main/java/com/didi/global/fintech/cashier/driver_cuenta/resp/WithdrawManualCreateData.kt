/*
 * Manual-withdraw result that carries the driver's DriverWithdrawInfo, which may be null, under
 * the key driverInfo.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WithdrawManualCreateData : Serializable {
    @SerializedName("driverInfo")
    var driverInfo: DriverWithdrawInfo? = null
}
