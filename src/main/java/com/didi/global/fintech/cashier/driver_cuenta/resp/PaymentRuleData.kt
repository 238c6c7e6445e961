/*
 * Payment-rule payload that holds the cuenta service-fee entries as a nullable list of
 * TransferOutItem.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PaymentRuleData : Serializable {
    @SerializedName("cuentaServiceFee")
    var cuentaServiceFee: List<TransferOutItem>? = null
}
