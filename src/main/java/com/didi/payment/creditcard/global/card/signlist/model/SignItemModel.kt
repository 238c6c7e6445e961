/*
 * Holds one payment channel entry of a sign list as Gson parses it from JSON, binding each
 * property to its snake_case key, and is Serializable so an entry can be passed whole.
 */
package com.didi.payment.creditcard.global.card.signlist.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class SignItemModel: Serializable {
    @SerializedName("payment_select_name")
    var title: String? = null

    @SerializedName("show_msg")
    var showMsg: String? = null

    @SerializedName("discount_title")
    var discountTitle: String? = null

    @SerializedName("discount_subtitle")
    var discountSubtitle: String? = null

    @SerializedName("discount_tags")
    var discountTags: ArrayList<String>? = null

    @SerializedName("extra_info")
    var extraInfo: String? = null

    /**
     * Stays 0 when the JSON has no channel_id, because Gson keeps the value set by the no-argument
     * constructor.
     */
    @SerializedName("channel_id")
    var channelId: Int = 0

    @SerializedName("market_ext")
    var marketExt: String? = null

    @SerializedName("subhead_display")
    var subheadDisplay: String? = null

    @SerializedName("log_data")
    var logData: LogData? = null

    @SerializedName("icon_url")
    var iconUrl: String? = null

    @SerializedName("biz_scope")
    var bizScope: String? = null

    @SerializedName("sign_extra_info")
    var signExtraInfo: String? = null

    /**
     * Where the channel is signed outside the app (external sign flow), when it is.
     */
    @SerializedName("redirect_url")
    var redirectUrl: String? = null

    /**
     * Likewise stays false unless the JSON sets it.
     */
    @SerializedName("disabled")
    var disabled: Boolean = false

    /**
     * Must itself be Serializable, or serializing a SignItemModel whose logData is set throws
     * NotSerializableException.
     */
    class LogData: Serializable {
        @SerializedName("promotion_id")
        var promotionIds: ArrayList<String>? = null
    }
}
