/*
 * Holds a passkey creation result, with the attestation data nested in Response.
 */
package com.didi.unifylogin.base.net.pojo.response

import com.google.gson.annotations.SerializedName

data class CreatePasskeyResponseData(
    @SerializedName("response") val response: Response,
    @SerializedName("authenticatorAttachment") val authenticatorAttachment: String,
    @SerializedName("id") val id: String,
    @SerializedName("rawId") val rawId: String,
    @SerializedName("type") val type: String
) {
    /**
     * Each SerializedName keeps the JSON key fixed, so renaming a property does not change what is
     * read or written.
     */
    data class Response(
        @SerializedName("clientDataJSON") val clientDataJSON: String,
        @SerializedName("attestationObject") val attestationObject: String,
        @SerializedName("transports") val transports: List<String>
    )

}
