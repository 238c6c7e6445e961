/*
 * Text and link for a guide bubble, all held as nullable strings mapped by Gson.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GuideBubble : Serializable {

    @SerializedName("display")
    var display: String? = null

    @SerializedName("linkText")
    var linkText: String? = null

    @SerializedName("link")
    var link: String? = null

    /**
     * setSubTitle is an ordinary String property named after its JSON key, not a setter.
     */
    @SerializedName("setSubTitle")
    var setSubTitle: String? = null

}
