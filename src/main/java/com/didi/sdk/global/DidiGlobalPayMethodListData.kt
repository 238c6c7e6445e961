package com.didi.sdk.global

import com.google.gson.JsonObject
import java.io.Serializable

/**
 * What the pay-method page (CashierPayMethodActivity) is opened from, refreshed with and answers:
 * the entrance it was opened from, the page data of a refresh and the methods the user selected.
 */
object DidiGlobalPayMethodListData {

    enum class Entrance {
        FROM_PAY_ESTIMATION, FROM_SIDEBAR, FROM_UNIFIED_PAY, FROM_GUIDE, FROM_BIKE
    }

    /** The page data of a refresh: user_pay_config, user_pay_group and user_pay_info. */
    class PayMethodListParam(var entrance: Entrance?, var pageData: JsonObject?) : Serializable

    class SelectedPayMethod : Serializable {
        var channelId: Int = 0
        var cardIndex: String? = null
        var cardNo: String? = null
        var iconUrl: String? = null
        var combineTag: Int = 0
        var selectedExtInfo: String? = null
    }

    class PayMethodListResult : Serializable {
        var selectedPayMethods: ArrayList<SelectedPayMethod> = ArrayList()
        var combinedTags: Int = 0
        var hasRefreshed: Boolean = false
    }
}
