/*
 * Serializable response holding a single use_new_version flag mapped through Gson.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CanChangeNewVersionResponse(
    @SerializedName("use_new_version")
    val useNewVersion: Boolean
) : Serializable
