/*
 * Describes one saved passkey: its credential id, display name and last use time, each read from
 * the JSON key of the same name and each possibly null.
 */
package com.didi.unifylogin.base.net.pojo.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LoginPasskey : Serializable {
    @SerializedName(value = "credentialId")
    var credentialId: String? = null

    @SerializedName(value = "displayName")
    var displayName: String? = null

    @SerializedName(value = "lastUsedTime")
    var lastUsedTime: String? = null
}
