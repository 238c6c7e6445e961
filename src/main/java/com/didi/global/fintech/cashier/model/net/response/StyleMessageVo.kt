package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A text the server styles: the message and its colour.
 */
class StyleMessageVo : Serializable {
    @SerializedName("message")
    var message: String? = null

    @SerializedName("color")
    var color: String? = null
}
