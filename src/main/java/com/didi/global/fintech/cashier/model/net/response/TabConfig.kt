/*
 * Serializable tab setup read by Gson.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TabConfig : Serializable {
    /**
     * Stays true when the key is absent, because the no-arg constructor sets it.
     */
    @SerializedName("show_tab")
    var showTab: Boolean = true
    @SerializedName("tabs")
    var tabs: MutableList<TabItemInfo>? = null
}
