/*
 * Immutable settings for one pre-request. @Keep keeps its fields visible to reflection-based
 * mapping, and only needNativeData has a default value.
 */
package com.didi.onehybrid.prerequest.model

import androidx.annotation.Keep

@Keep
data class ConfigModel(
    val url: String,
    val method: String,
    val timeout: Int,
    val params: Map<String, Any>?,
    val data: Map<String, Any>?,
    val headers: Map<String, Any>?,
    val cookie: Map<String, String>?,
    val cache: Boolean?,
    val wsgEnv: Boolean?,
    val wsgSign: Boolean?,
    val needNativeData: Boolean = false
)
