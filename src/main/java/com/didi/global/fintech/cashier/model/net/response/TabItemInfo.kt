/*
 * Serializable description of one tab read by Gson: its id, name, subtitle and empty-state
 * content.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TabItemInfo : Serializable {
    @SerializedName("tab_id")
    var tabId: String? = null
    @SerializedName("tab_name")
    var tabName: String? = null
    /**
     * Read from the JSON key tab_subtitle.
     */
    @SerializedName("tab_subtitle")
    var tabDesc: String? = null
    /**
     * What to show when this tab has no data.
     */
    @SerializedName("tab_no_data")
    var tabEmptyInfo: TabItemEmptyInfo? = null
}
