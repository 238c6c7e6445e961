/*
 * Response wrapper that places PaymentRuleData under the JSON key data.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

class PaymentRuleResp : DriverCuentaBaseResp() {

    @SerializedName("data")
    var data: PaymentRuleData? = null
}
