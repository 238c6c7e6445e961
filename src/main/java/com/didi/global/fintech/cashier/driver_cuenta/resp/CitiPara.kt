/*
 * Gson maps a bank account and its holder's details into this class, using snake_case keys, unlike
 * the camelCase keys of the other response classes. Every field is a nullable String, so codes,
 * digits and phone numbers arrive as text and keep any leading zeros.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CitiPara : Serializable {
    @SerializedName("card_type")
    var cardType: String? = null
    @SerializedName("bank_name")
    var bankName: String? = null
    @SerializedName("bank_code")
    var bankCode: String? = null
    @SerializedName("bank_bic")
    var bankBic: String? = null
    /**
     * The agency and account digits are held apart from any full number and are never combined
     * here.
     */
    @SerializedName("agency_digit")
    var agencyDigit: String? = null
    @SerializedName("account_digit")
    var accountDigit: String? = null
    /**
     * This full name sits alongside holderFirstName and holderLastName, and nothing here keeps
     * them consistent.
     */
    @SerializedName("holder_name")
    var holderName: String? = null
    @SerializedName("holder_identity_id")
    var holderIdentityId: String? = null
    // 行政省 code
    @SerializedName("holder_province_code")
    var holderProvinceCode: String? = null
    // 行政城市 name
    @SerializedName("holder_city_name")
    var holderCityName: String? = null
    // 手机号
    @SerializedName("holder_phone")
    var holderPhone: String? = null
    // 手机地区号
    @SerializedName("holder_phone_area_code")
    var holderPhoneAreaCode: String? = null
    @SerializedName("email")
    var email: String? = null
    // 地址
    @SerializedName("holder_address")
    var holderAddress: String? = null

    // 名
    @SerializedName("holder_first_name")
    var holderFirstName: String? = null
    // 姓
    @SerializedName("holder_last_name")
    var holderLastName: String? = null

}
