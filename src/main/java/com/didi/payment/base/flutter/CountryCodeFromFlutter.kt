/*
 * Serializable pair of strings that Gson fills from the JSON keys "code" and "area".
 */
package com.didi.payment.base.flutter

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CountryCodeFromFlutter(
    @SerializedName("code")
    val code: String,
    @SerializedName("area")
    val area: String
) : Serializable
