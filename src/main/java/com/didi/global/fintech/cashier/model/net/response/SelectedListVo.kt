package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One way a refund can go (RefundMethodAdapter's row): its name, whether it is the chosen one, its
 * tags and a description whose `{marked}` parts are highlighted.
 */
class SelectedListVo : Serializable {

    @SerializedName("title")
    var title: String? = null

    @SerializedName("is_selected")
    var isSelected: Boolean = false

    @SerializedName("tags")
    var tags: List<String>? = null

    @SerializedName("display")
    var display: String? = null
}
