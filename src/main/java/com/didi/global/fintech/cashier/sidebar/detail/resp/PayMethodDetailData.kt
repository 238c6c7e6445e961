/*
 * Defines the payment method detail page response as a tree of Gson-mapped, Serializable models.
 * The top object holds a header, a card, a list of items, bottom buttons and a marketing banner.
 * Each tappable part carries a SelectAction: its action string says what a tap does, and its
 * SelectActionData carries the parameters for it. Many Kotlin property names differ from the JSON
 * keys, so parsing depends on the @SerializedName strings and not on the property names.
 */
package com.didi.global.fintech.cashier.sidebar.detail.resp

import com.didi.payment.marketing.model.MarketingInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @desc:支付方式详情页数据
 */
class PayMethodDetailData : Serializable {
    /**
     * Nullable, so it stays null when the response has no channelId key.
     */
    @SerializedName("channelId")
    var channelId: Int? = null

    @SerializedName("uiStyle")
    var uiStyle: String? = null

    /**
     * The JSON key headInfo fills defaultInfo, so renaming the property does not affect parsing,
     * but changing the annotation string does.
     */
    @SerializedName("headInfo")
    var defaultInfo: HeaderInfo? = null

    @SerializedName("bottomInfo")
    var bottomInfo: BottomInfo? = null

    /**
     * Parsed separately from the single bottomInfo above, and either one may be absent.
     */
    @SerializedName("bottomInfoList")
    var bottomInfoList: ArrayList<BottomInfo>? = null

    @SerializedName("cardInfo")
    var cardInfo: CardInfo? = null

    /**
     * The JSON key listInfo fills contentItems.
     */
    @SerializedName("listInfo")
    var contentItems: ArrayList<DetailItemInfo>? = null

    //顶部强营销
    @SerializedName("marketingResourceInfo")
    var resourceInfo: ResourceInfo? = null

    //外部透传字段
    @SerializedName("sign_extra_info")
    var signExtraInfo: String? = null

    /**
     * 支付方式详情页的header
     */
    class HeaderInfo : Serializable {
        @SerializedName("iconUrl")
        var iconUrl: String? = null

        @SerializedName("name")
        var title: String? = null

        @SerializedName("infoTip")
        var infoTip: String? = null
    }

    class ResourceInfo : Serializable {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("bgColor")
        var bgColor: String? = null

        @SerializedName("textColor")
        var textColor: String? = null

        @SerializedName("leftIconUrl")
        var leftIconUrl: String? = null

        @SerializedName("rightIconUrl")
        var rightIconUrl: String? = null

        @SerializedName("redirectUrl")
        var redirectUrl: String? = null

        /**
         * Unlike its camelCase siblings, this key is snake_case and must match exactly.
         */
        @SerializedName("marketing_info")
        var marketingInfo: MarketingInfo? = null
    }

    /**
     * 支付方式元数据
     */
    class DetailItemInfo : Serializable {
        @SerializedName("name")
        var title: String? = null

        @SerializedName("iconUrl")
        var iconUrl: String? = null

        @SerializedName("subTitle")
        var subTitle: String? = null

        @SerializedName("selectAction")
        var selectAction: SelectAction? = null

        //状态，默认"0"
        @SerializedName("status")
        var status = "0"

        /**
         * The JSON key cornerMarker fills titleTags.
         */
        @SerializedName("cornerMarker")
        var titleTags: ArrayList<String>? = null

        /**
         * Gson and Java serialization both skip transient fields, so this stays null after parsing
         * and after deserializing unless code sets it.
         */
        @Transient
        var channelId: Int? = null
    }

    /**
     * 通用底部展示样式
     */
    class BottomInfo : Serializable {
        //默认样式：highlight
        @SerializedName("style")
        var style: String = "highlight"

        /**
         * The style above keeps "highlight" when the key is missing, because all properties have
         * defaults and Gson starts from the no-arg constructor.
         */
        @SerializedName("name")
        var btnName: String? = null

        @SerializedName("selectAction")
        var selectAction: SelectAction? = null
    }

    /**
     * 卡片信息
     */
    class CardInfo : Serializable {
        /**
         * The JSON key cardBrand fills title.
         */
        @SerializedName("cardBrand")
        var title: String? = null

        @SerializedName("iconUrl")
        var iconUrl: String? = null

        @SerializedName("textColorRgb")
        var cardTextColorRgb: String? = null

        @SerializedName("bgColorRgb")
        var cardBgColorRgb: String? = null

        @SerializedName("cardBrandIcon")
        var cardBrandIcon: String? = null

        @SerializedName("cardBgIcon")
        var cardBgIcon: String? = null

        @SerializedName("cardNum")
        var cardNum: String? = null

        @SerializedName("cardDesc")
        var cardDesc: String? = null

        /**
         * The JSON key cardType fills bankCardType.
         */
        @SerializedName("cardType")
        var bankCardType: String? = null

        @SerializedName("bizScope")
        var bizScope: String? = null

        @SerializedName("expData")
        var cardExpData: String? = null
    }

    /**
     * The flags compare the constant to action, so a null action makes every flag false and never
     * throws.
     */
    class SelectAction : Serializable {
        @SerializedName("action")
        var action: String? = null

        @SerializedName("actionData")
        var actionData: SelectActionData? = null

        /**
         * 是否为nubank取消授权
         */
        fun isNuBankRemove(): Boolean = "nubank_remove" == action

        /**
         * For example, action "nubank_auth" makes only this flag true and leaves isNuBankRemove
         * and isNuBankSign false.
         */
        fun isNuBankReSign(): Boolean = "nubank_auth" == action

        /**
         * Only the exact lowercase "nubank_sign" matches.
         */
        fun isNuBankSign(): Boolean = "nubank_sign" == action
    }

    /**
     * Holds the parameters for a SelectAction, and every field is optional.
     */
    class SelectActionData : Serializable {
        @SerializedName("redirectUrl")
        var url: String? = null

        /**
         * The JSON key channelIconUrl fills sodexoIconUrl.
         */
        @SerializedName("channelIconUrl")
        var sodexoIconUrl: String? = null

        @SerializedName("channelName")
        var channelName: String? = null

        /**
         * Card indexes arrive as strings, not numbers.
         */
        @SerializedName("cardSuffix")
        var cardSuffix: String? = null

        //当前卡的序号
        @SerializedName("cardIndex")
        var cardIndex: String? = null

        //跳转卡的序号
        @SerializedName("fromCardIndex")
        var fromCardIndex: String? = null

        //是否需要取消签约卡
        @SerializedName("needCancelSignCard")
        var needCancelSignCard: Boolean? = null

        //静态信息透传
        @SerializedName("sign_extra_info")
        var signExtraInfo: String? = null

        //跳转地址的场景
        @SerializedName("bizScope")
        var bizScope: String? = null
    }
}
