/*
 * The Credential Manager's answer to a passkey sign-in (a WebAuthn assertion, as JSON).
 */
package com.didi.unifylogin.entrance

import com.google.gson.annotations.SerializedName

data class GetPasskeyResponseData(
    @SerializedName("id") val id: String,
    @SerializedName("rawId") val rawId: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("response") val response: Response
) {
    data class Response(
        @SerializedName("clientDataJSON") val clientDataJSON: String,
        @SerializedName("authenticatorData") val authenticatorData: String,
        @SerializedName("signature") val signature: String,
        @SerializedName("userHandle") val userHandle: String?
    )
}
