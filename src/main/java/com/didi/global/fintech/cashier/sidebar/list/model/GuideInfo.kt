/*
 * A Gson-mapped guide entry for a pay-method item, holding its title, icon, marketing data and
 * display flags. The view model checks its select action before raising the guide event.
 */
package com.didi.global.fintech.cashier.sidebar.list.model

import com.didi.payment.marketing.model.MarketingInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GuideInfo : Serializable {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("selectAction")
    var selectAction: SelectAction? = null

    @SerializedName("action")
    var action: Int = 0

    @SerializedName("icon")
    var iconUrl: String? = null

    /** 推广入口信息 **/
    @SerializedName("marketing_info")
    var marketingInfo: MarketingInfo? = null

    @SerializedName("notShowRightArrow")
    var notShowRightArrow: Boolean = false

    /**
     * This field is nullable, so a missing key leaves it null instead of 0, while action above
     * falls back to 0.
     */
    @SerializedName("redPoint")
    var redPoint: Int? = null
}
