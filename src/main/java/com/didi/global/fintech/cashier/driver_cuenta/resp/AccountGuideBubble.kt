/*
 * Gson maps a hint bubble into this class: text to display, an optional link with its label, and a
 * type code. BindCardInfo uses it twice.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AccountGuideBubble : Serializable {
    @SerializedName("type")
    var type: Int? = null

    @SerializedName("display")
    var display: String? = null

    @SerializedName("link")
    var link: String? = null

    @SerializedName("linkText")
    var linkText: String? = null
}
