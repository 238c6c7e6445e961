/*
 * The envelope of the risk-verification answers: errno 0 with data, or an error.
 */
package com.didiglobal.pay.rcv.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RCVResponse<T>(
    @SerializedName("errno")
    val errno: Int = -1,
    @SerializedName("errmsg")
    val errmsg: String? = null,
    @SerializedName("data")
    val data: T? = null
) : Serializable
