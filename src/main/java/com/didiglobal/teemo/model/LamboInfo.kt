package com.didiglobal.teemo.model

import com.google.gson.annotations.SerializedName

/**
 * The Lambo trace a request belongs to, as the request's "lambo_info" JSON names it.
 */
class LamboInfo {
    @SerializedName(value = "trace_name", alternate = ["traceName"])
    var traceName: String? = null
}
