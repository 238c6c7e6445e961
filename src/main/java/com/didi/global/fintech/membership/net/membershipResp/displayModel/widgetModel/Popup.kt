/*
 * Gson model holding one text string, null when its key is absent.
 */
package com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Popup : Serializable {
    @SerializedName("text")
    var text: String? = null
}
