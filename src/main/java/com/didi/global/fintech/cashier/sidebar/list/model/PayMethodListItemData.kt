/*
 * A Gson-mapped, serializable row of the pay-method list that describes one method: its channel,
 * display text, card data, balance, redirect URL, extra info, detail and guide data. The view
 * model routes clicks on it and builds add-payment info from channelId and redirectUrl.
 */
package com.didi.global.fintech.cashier.sidebar.list.model

import com.didi.global.fintech.cashier.sidebar.detail.resp.PayMethodDetailData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PayMethodListItemData : Serializable {
    @SerializedName("channelId")
    var channelId: Int = 0

    @SerializedName("selectAction")
    var selectAction: SelectAction? = null

    @SerializedName("subTitle")
    var subTitle: String? = null

    @SerializedName("iconUrl")
    var iconUrl: String? = null

    @SerializedName("name")
    var title: String? = null

    @SerializedName("disabled")
    var disabled: Boolean = false

    @SerializedName("errTitle")
    var errStatusDesc: String? = null

    @SerializedName("cardType")
    var bankCardType: String? = null

    @SerializedName("cardBrands")
    var cardBrands: List<String>? = null

    @SerializedName("cardIndex")
    var cardIndex: String? = null

    /**
     * Not mapped from JSON and true by default; the view model's loadData sets it to false for
     * entries in the sign-entry section.
     */
    var isSigned: Boolean = true

    @SerializedName("discountTags")
    var discountTags: ArrayList<String>? = null

    @SerializedName("balanceDisplay")
    var balanceDisplay: String? = null

    @SerializedName("redirectUrl")
    var redirectUrl: String? = null

    @SerializedName("extraInfo")
    var extraInfo: ExtraInfo? = null

    @SerializedName("detail")
    var payMethodDetailData: PayMethodDetailData? = null

    /**
     * The JSON key guideTitle carries the whole guide object, not just a title string.
     */
    @SerializedName("guideTitle")
    var guideInfo: GuideInfo? = null
}
