/*
 * Gson-serializable holder for a nullable list of resource id strings under the "resourceids" key.
 */
package com.didiglobal.pay.paysecure.util

import com.google.gson.annotations.SerializedName
import java.io.Serializable

internal data class ResourceIdsModel(
    @SerializedName("resourceids")
    var resourceids: MutableList<String>? = null
) : Serializable
