/*
 * Wraps one pre-request entry, and Gson's SerializedName maps the JSON key "config" onto
 * configModel.
 */
package com.didi.onehybrid.prerequest.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RequestModel(
    val openPreRequest: Int,
    val toJson: List<String>?,
    val map: Map<String,Map<String,*>>?,
    @SerializedName("config")
    val configModel: ConfigModel
)
