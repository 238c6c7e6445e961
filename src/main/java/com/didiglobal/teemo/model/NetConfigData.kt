package com.didiglobal.teemo.model

import com.google.gson.annotations.SerializedName

/**
 * The watch rules of one API (or one BFF ability): where its error number and message sit in the
 * reply, the rules for request body, request query and reply values, and where its request
 * carries the Lambo trace info.
 */
class NetConfigData(
    @SerializedName("bff_key_path")
    val bffKeyPath: String? = null,
    @SerializedName("request_body_regex")
    val requestBodyRegex: List<Regx>? = null,
    @SerializedName("request_query_regex")
    val requestQueryRegex: List<Regx>? = null,
    @SerializedName("response_regex")
    val responseRegex: List<Regx>? = null,
    @SerializedName("lambo_info_path")
    val lamboInfoPath: String? = null,
    @SerializedName("err_data")
    val errData: ErrData? = null
) {
    /** Dotted paths of the error number and message in the reply ("*" stands for the API's key). */
    class ErrData(
        @SerializedName("errno_path")
        val errNoPath: String? = null,
        @SerializedName("errmsg_path")
        val errMsgPath: String? = null
    )
}
