/*
 * Title and comment text for a passkey deletion prompt, read from JSON keys of the same names.
 */
package com.didi.unifylogin.base.net.pojo.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PasskeyDeleteText : Serializable {
    @SerializedName(value = "title")
    var title: String? = null

    @SerializedName(value = "comment")
    var comment: String? = null
}
