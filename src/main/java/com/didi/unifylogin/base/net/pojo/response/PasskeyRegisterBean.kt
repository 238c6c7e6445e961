/*
 * Carries what passkey registration needs: app name, domain, user id and name, session id and a
 * list of credential ids, all nullable.
 */
package com.didi.unifylogin.base.net.pojo.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PasskeyRegisterBean : Serializable {
    @SerializedName("appName")
    var appName: String? = null

    /**
     * This stays null, not an empty list, when the key is absent.
     */
    @SerializedName("credentialIds")
    var credentialIds: List<String>? = null

    @SerializedName("domain")
    var domain: String? = null

    @SerializedName("sessionId")
    var sessionId: String? = null

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("userName")
    var userName: String? = null
}
