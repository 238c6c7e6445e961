/*
 * Serializable group config from JSON holding a tab id and nested brand header.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GroupCommonCfg : Serializable {
    /**
     * group tab id
     */
    @SerializedName("group_tab_id")
    var tabId: String? = null
        /**
         * Read-only outside this class.
         */
        private set

    @SerializedName("group_brand")
    var groupHeaderData: GroupHeaderData? = null
        private set
}
