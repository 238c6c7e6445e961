/*
 * Adds the passkey session id, deletion text and passkey list to BaseResponse, and can keep the
 * raw JSON body without errno, error and traceid.
 */
package com.didi.unifylogin.base.net.pojo.response

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import kotlin.jvm.Transient

class PasskeyResponse : BaseResponse() {
    var passkeySessionId: String? = null

    /**
     * Gson skips transient fields by default, so only setRawJson fills this.
     */
    @Transient
    @JvmField
    var rawJsonObject: JsonObject? = null

    // Throws if setRawJson has not been given a non-null object
    val additionalProperties: JsonObject
        get() = rawJsonObject!!

    @SerializedName(value = "passkeyDeleteText")
    var passkeyDeleteText: PasskeyDeleteText? = null

    @SerializedName(value = "passkeys")
    var passkeys: List<LoginPasskey>? = null

    // Keeps the raw JSON without the common response fields
    fun setRawJson(json: JsonObject?) {
        // The caller's own object is changed, so it loses these keys as well.
        rawJsonObject = json
        rawJsonObject?.remove("errno")
        rawJsonObject?.remove("error")
        rawJsonObject?.remove("traceid")
    }
}
