/*
 * Nested account data with the same two fields and JSON keys as UserInfo, both of them nullable.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PIIUserInfo : Serializable {

    @SerializedName("external_account")
    var externalAccount: ExternalAccount? = null

    @SerializedName("citi_para")
    var citiPara: CitiPara? = null
}
