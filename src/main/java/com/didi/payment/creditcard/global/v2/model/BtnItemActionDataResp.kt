/*
 * Gson maps the JSON keys style and card_type into this serializable value class, and either field
 * may be null.
 */
package com.didi.payment.creditcard.global.v2.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BtnItemActionDataResp(
    @SerializedName("style") val style: String?,
    @SerializedName("card_type") val cardType: String?
) : Serializable
