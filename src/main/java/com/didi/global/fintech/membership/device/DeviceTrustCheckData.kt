/*
 * Gson payload of a device trust check; action defaults to an empty string.
 */
package com.didi.global.fintech.membership.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeviceTrustCheckData(
    @SerializedName("action")
    var action: String? = ""
) : Serializable
