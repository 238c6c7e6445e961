/*
 * The risk-verification session a server answer hands to the client (its "atoDomain"): the
 * session id and the verification channel to run, given to PaySecure.verifyRCV.
 */
package com.didiglobal.pay.rcv.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * verifyType is the name of a VerifyType constant; a missing or unknown name cannot be run.
 */
data class RCVAtoDomainResponse(
    @SerializedName("sessionId")
    val sessionId: String? = null,
    @SerializedName("verifyType")
    val verifyType: String? = null
) : Serializable {

    fun verifyTypeOrNull(): VerifyType? = VerifyType.values().firstOrNull { it.name == verifyType }
}
