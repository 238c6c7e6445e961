/*
 * Gson model of one entry in ContentSection.methods: a title, an icon and an integer type, each
 * null when missing from JSON.
 */
package com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BioMethod : Serializable {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("type")
    var type: Int? = null
}
