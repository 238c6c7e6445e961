/*
 * Holds a warning prompt's text and integer tipType, read by Gson; either stays null if its key is
 * absent.
 */
package com.didi.global.fintech.membership.net.membershipResp.displayModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ExtraWarningPrompt : Serializable {
    @SerializedName("text")
    var text: String? = null

    @SerializedName("tipType")
    var tipType: Int? = null
}
