/*
 * Serializable key paired with a string-to-string map of values, both read from Gson-mapped JSON
 * fields.
 */
package com.didi.global.fintech.membership.net.membershipResp.baseResp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OmegaData(
    @SerializedName("key")
    val key: String,
    @SerializedName("values")
    val values: Map<String, String>
) : Serializable
