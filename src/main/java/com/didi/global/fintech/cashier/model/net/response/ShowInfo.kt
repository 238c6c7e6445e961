package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The cashier page's texts: title bar, pay button (text and whether it can be pressed), the
 * amounts under it, the tabs and the minimum-amount rules per channel.
 */
class ShowInfo : Serializable {

    @SerializedName("navi_title")
    var naviTitle: String? = null

    @SerializedName("pay_button")
    var payButton: String? = null

    @SerializedName("pay_button_enable")
    var payButtonEnable: Boolean? = null

    @SerializedName("bottom_show_amount")
    var bottomShowAmount: StyleMessageVo? = null

    @SerializedName("dash_amount")
    var dashAmount: StyleMessageVo? = null

    @SerializedName("group_tab_config")
    var tabConfig: TabConfig? = null

    @SerializedName("min_amount_limit_rule")
    var minAmountLimitRule: MinAmountLimitRule? = null

    class MinAmountLimitRule : Serializable {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("content")
        var content: List<ContentItemVo>? = null

        class ContentItemVo : Serializable {
            @SerializedName("channel_name")
            var channelName: String? = null

            @SerializedName("display")
            var display: String? = null
        }
    }
}
