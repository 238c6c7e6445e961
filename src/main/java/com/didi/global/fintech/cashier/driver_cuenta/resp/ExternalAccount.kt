/*
 * Gson model of an external bank account that maps snake_case JSON keys to camelCase properties.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ExternalAccount : Serializable {

    /**
     * All three fields are nullable and stay null when their key is absent.
     */
    @SerializedName("account_number")
    var accountNumber: String? = null //银行卡号

    @SerializedName("account_number_d")
    var accountNumberD: String? = null

    @SerializedName("routing_number")
    var routingNumber: String? = null //银行卡routingNumber
}
