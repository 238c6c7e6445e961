/*
 * Gson maps msg into btnName, and fills action and a nested BtnItemActionDataResp from
 * action_data; every field may be null.
 */
package com.didi.payment.creditcard.global.v2.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BtnItemResp(
    @SerializedName("msg") val btnName: String?,
    @SerializedName("action") val action: String?,
    @SerializedName("action_data") val actionData: BtnItemActionDataResp?
) : Serializable
