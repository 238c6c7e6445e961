/*
 * The server's start of one verification step: the trigger id the confirm request carries, the
 * key the PIN is encrypted with (encKyc) and the texts and links the step's screen shows.
 */
package com.didiglobal.pay.rcv.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RCVTriggerResponse(
    @SerializedName("triggerId")
    val triggerId: String? = null,
    @SerializedName("encKyc")
    val encKyc: String? = null,
    @SerializedName("verifyInfo")
    val verifyInfo: VerifyInfo? = null
) : Serializable {

    data class VerifyInfo(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("subTitle")
        val subTitle: String? = null,
        @SerializedName("idPayUrl")
        val idPayUrl: String? = null,
        /** Prefills of the name and CURP form. */
        @SerializedName("copywriters")
        val copywriters: Copywriters? = null
    ) : Serializable
}
