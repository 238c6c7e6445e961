/*
 * The WebAuthn options of a passkey registration, written as JSON for the Credential Manager.
 */
package com.didi.unifylogin.base.net.pojo.response

/**
 * The property names are the JSON keys of the WebAuthn options, so renaming one changes what the
 * Credential Manager reads.
 */
data class CreatePasskeyRequest(
    val challenge: String,
    val rp: Rp,
    val user: User,
    val pubKeyCredParams: List<PubKeyCredParams>,
    val timeout: Long,
    val excludeCredentials: List<CredentialBean>,
    val authenticatorSelection: AuthenticatorSelection
) {
    data class Rp(val name: String, val id: String)

    data class User(val id: String, val name: String, val displayName: String)

    /**
     * alg is a COSE algorithm identifier, as WebAuthn defines it for pubKeyCredParams.
     */
    data class PubKeyCredParams(val alg: Int, val type: String)

    /**
     * type defaults to "public-key", the only credential type WebAuthn defines, so a bean built
     * from an id alone is complete.
     */
    data class CredentialBean(val id: String, val type: String = "public-key")

    data class AuthenticatorSelection(
        val authenticatorAttachment: String,
        val requireResidentKey: Boolean,
        val residentKey: String,
        val userVerification: String
    )
}
