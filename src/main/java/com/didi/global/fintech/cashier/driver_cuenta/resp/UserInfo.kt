/*
 * Account data that mirrors PIIUserInfo field for field: an ExternalAccount and a CitiPara, both
 * nullable.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserInfo : Serializable {

    @SerializedName("external_account")
    var externalAccount: ExternalAccount? = null

    @SerializedName("citi_para")
    var citiPara: CitiPara? = null
}
