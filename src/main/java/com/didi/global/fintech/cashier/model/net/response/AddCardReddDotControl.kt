/*
 * Serializable model mapping the display_type and reddot_tag JSON keys for an add-card red dot
 * control.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AddCardReddDotControl(
    // 展示类型
    @SerializedName("display_type")
    var displayType: Int = 0,
    // 红点标识
    @SerializedName("reddot_tag")
    var redDotTag: String? = null
) : Serializable
