/*
 * Serializable content read by Gson for a tab with no data: title, subtitle and icon, each
 * nullable.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TabItemEmptyInfo : Serializable {
    /**
     * The subtitle comes from the JSON key text.
     */
    @SerializedName("text")
    var emptySubTitle: String? = null
    @SerializedName("title")
    var emptyTitle: String? = null
    @SerializedName("icon")
    var emptyIcon: String? = null
}
