/*
 * Holds a passkey sign-in result and its status fields: errno starts at 0 and every string starts
 * as null.
 */
package com.didi.unifylogin.base.net.pojo.response

import java.io.Serializable

class GetPasskeyResponse : Serializable {
    var errno = 0
    var error: String? = null
    var sessionId: String? = null
    var authenticatorData: String? = null
    var clientDataJSON: String? = null
    var signature: String? = null
    var credentialId: String? = null
}
