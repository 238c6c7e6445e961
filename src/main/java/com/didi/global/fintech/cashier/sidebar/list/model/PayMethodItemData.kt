/*
 * Holds one payment method entry that Gson fills from JSON, with display text, card and channel
 * fields, and nested guide, extra, detail and selection-action objects.
 */
package com.didi.global.fintech.cashier.sidebar.list.model

import com.didi.global.fintech.cashier.sidebar.detail.resp.PayMethodDetailData
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PayMethodItemData : Serializable {

    @SerializedName("iconUrl")
    var iconUrl: String? = null

    @SerializedName("name")
    var title: String? = null

    @SerializedName("subTitle")
    var subTitle: String? = null

    /**
     * This field has no annotation, so Gson reads the key isSigned, and the default true remains
     * when the key is absent.
     */
    var isSigned = true

    @SerializedName("cardIndex")
    var cardIndex: String? = null

    @SerializedName("errTitle")
    var errStatusDesc: String? = null

    @SerializedName("channelId")
    var channelId = 0

    @SerializedName("balanceDisplay")
    var balanceDisplay: String? = null

    @SerializedName("cardBrands")
    var cardBrands: List<String>? = null

    /**
     * The key guideTitle holds a GuideInfo object, not a plain string.
     */
    @SerializedName("guideTitle")
    var guideInfo: GuideInfo? = null

    @SerializedName("extraInfo")
    var extraInfo: ExtraInfo? = null

    @SerializedName("detail")
    var payMethodDetailData: PayMethodDetailData? = null

    @SerializedName("selectAction")
    var selectAction: SelectAction? = null
}
