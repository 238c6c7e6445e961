/*
 * The server's verdict on a confirmed verification step: status success (with the verify token),
 * fail, frozen or limit, with the error texts to show on fail.
 */
package com.didiglobal.pay.rcv.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RCVConfirmResponse(
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("errorInfo")
    val errorInfo: ErrorInfo? = null,
    @SerializedName("token")
    val token: String? = null
) : Serializable {

    data class ErrorInfo(
        @SerializedName("title")
        val title: String? = null
    ) : Serializable
}
