/*
 * Gson model of an agreement's title and link strings, both null when the JSON leaves them out.
 */
package com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserAgreement : Serializable {
    @SerializedName("link")
    var link: String? = null

    @SerializedName("title")
    var title: String? = null
}
