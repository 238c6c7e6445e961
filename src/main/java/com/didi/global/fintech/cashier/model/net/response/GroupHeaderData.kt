/*
 * Serializable brand header from JSON with logo URL, title and integer status, all read-only
 * outside this class.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GroupHeaderData : Serializable {

    @SerializedName("brand_logo")
    var logoUrl: String? = null
        private set

    @SerializedName("brand_text")
    var title: String? = null
        private set

    /**
     * Zero until assigned.
     */
    @SerializedName("brand_status")
    var status: Int = 0
        private set
}
