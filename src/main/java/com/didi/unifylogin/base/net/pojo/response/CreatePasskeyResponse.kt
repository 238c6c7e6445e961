/*
 * A passkey made on the device, as Flutter passes it on to the passport: the registration
 * session and user, with the new credential's id, client data and attestation.
 */
package com.didi.unifylogin.base.net.pojo.response

import java.io.Serializable

class CreatePasskeyResponse : Serializable {
    var errno = 0
    var error: String? = null
    var sessionId: String? = null
    var userId: Long = 0
    var userName: String? = null
    var credentialId: String? = null
    var clientDataJSON: String? = null
    var attestationObject: String? = null
}
