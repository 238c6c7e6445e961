package com.didi.global.fintech.cashier.model.net.response

import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The cashier page as the server gives it (get/change pay info): the pay methods in their groups,
 * the amounts, the texts of the page and its pay button, the policy to agree to first and the
 * actions to run before the page shows.
 */
class PayInfoResponse : Serializable {

    @SerializedName("out_trade_id")
    var outTradeId: String? = null

    @SerializedName("payment_groups")
    var paymentGroups: MutableList<PaymentGroup>? = null

    @SerializedName("show_info")
    var showInfo: ShowInfo? = null

    @SerializedName("price_info")
    var priceInfo: PriceInfo? = null

    @SerializedName("policy_info")
    var policyInfo: PolicyInfo? = null

    @SerializedName("preload_data_actions")
    var preloadDataActions: MutableList<CashierAction>? = mutableListOf()

    @SerializedName("activity_list")
    var activityList: List<Any>? = null

    /**
     * The first pay method of that channel in any group, or null.
     */
    fun payment(channelId: Int): Payment? =
        paymentGroups?.firstNotNullOfOrNull { group -> group.payments?.firstOrNull { it.channelId == channelId } }

    /**
     * The policy the user has to agree to before paying; link opens its full text.
     */
    class PolicyInfo : Serializable {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("content")
        var content: String? = null

        @SerializedName("link")
        var link: String? = null

        @SerializedName("need_agree")
        var needAgree: Boolean = false
    }
}
