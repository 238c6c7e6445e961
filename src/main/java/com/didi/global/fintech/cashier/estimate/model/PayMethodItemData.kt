/*
 * Describes one payment method in the cashier list as Gson maps it from the JSON keys named in
 * @SerializedName. Keys that are absent leave the Kotlin defaults of 0, null or false, because the
 * class has a no-arg constructor. The nested types carry per-item config, guide and select-action
 * data, and extraInfoList nests further items of this same type. Fields marked @Transient hold
 * working state that both Gson and Java serialization skip, so a copy made either way loses it.
 */
package com.didi.global.fintech.cashier.estimate.model

import com.didi.global.fintech.cashier.estimate.base.ClickAction
import com.didi.global.fintech.cashier.lib.sign.model.AddPaymentInfo
import com.didi.payment.marketing.model.MarketingInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PayMethodItemData : Serializable {

    @SerializedName("channelID")
    var channelId: Int = 0

    @SerializedName("payment_select_name")
    var paymentSelectName: String? = null

    @SerializedName("card_index")
    var cardIndex: String? = null

    /**
     * 卡前缀, 可为空
     */
    @SerializedName("card_prefix")
    var cardPrefix: String? = null
    /**
     * 卡后缀
     */
    @SerializedName("card_suffix")
    var cardSuffix: String? = null
    /**
     * 页面选中时候的后缀展示, 可为空
     */
    @SerializedName("card_select_suffix")
    var cardSelectSuffix: String? = null


    @SerializedName("estimate_fee")
    var estimateFee: Int = 0

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("icon_url")
    var iconUrl: String? = null

    @SerializedName("card_org")
    var cardIcon: String? = null

    @SerializedName("discount_tags")
    var discountTags: ArrayList<String>? = null

    @SerializedName("log_data")
    var logData: JsonObject? = null

    /**
     * Child items of this same type, so one entry can expand into a list of entries. Gson fills it
     * recursively, and it stays null when the key is missing.
     */
    @SerializedName("extraInfoList")
    var cardItemDataLst: ArrayList<PayMethodItemData>? = null

    @SerializedName("balanceMsg")
    var balanceMsg: String? = null

    @SerializedName("balance_display")
    var balanceAmount: String? = null

    /**
     * Raw code compared with the Status constants. When the key is absent, the default 0 reads as
     * Status.UNSIGNED.
     */
    @SerializedName("card_status")
    var cardStatus: Int = 0

    /** The page that verifies a card waiting for it (card_status 3). */
    @SerializedName("card_jump_h5_url")
    var cardJumpH5Url: String? = null

    @SerializedName("status_desc")
    var cardStatusDesc: String? = null

    /**
     * Read from the key "disable" and kept apart from the disabled field below, which reads
     * "disabled". Each one is set only by its own key.
     */
    @SerializedName("disable")
    var cardDisabled: Int = 0

    @SerializedName("is_sufficient")
    var sufficient: Int = 0

    /**
     * Gson builds this set as a LinkedHashSet, so a tag repeated in the JSON array is kept once,
     * in first-seen order.
     */
    @SerializedName("can_combination_pay_type")
    var allowedCombineTags: Set<Int>? = null

    //自定义json
    @SerializedName("extraInfo")
    var extraInfo: String? = null
    //把 extraInfo 里的字段封装成一个 key-value 的map 备用, 不参与序列化
    @Transient
    var extraInfoMap: Map<String, Any?>? = null


    @SerializedName("tag")
    var combineTag: Int = 0

    @SerializedName("discount_details")
    var discountDetailInfoStr: JsonArray? = null

    @SerializedName("isSelected")
    var selected: Int = 0


    @SerializedName("isSigned")
    var signed: Int = 0

    @SerializedName("disabled")
    var disabled: Int = 0

    //扩展字段
    var hideTopUpBtn: Boolean = false

    @SerializedName(value = "disable_balance_recharge")
    var disableBalanceTopUp: Boolean = false

    /**
     * Pairs an action string with its data. In this model it is reached only through
     * GuideInfo.selectAction and ItemCommonCfg.selectAction.
     */
    class SelectAction {

        @SerializedName(value = "action")
        var action: String? = null

        @SerializedName(value = "action_data")
        var actionData: ActionData? = null

        class ActionData {

            @SerializedName(value = "card_index")
            var cardIndex: String? = null

            @SerializedName(value = "card_prefix")
            var cardPrefix: String? = null

            @SerializedName(value = "card_suffix")
            var cardSuffix: String? = null

            @SerializedName(value = "url")
            var url: String? = null
        }
    }

    class GuideInfo {

        @SerializedName(value = "title")
        var title: String? = null

        @SerializedName(value = "icon")
        var iconUrl: String? = null

        @SerializedName(value = "style")
        var style: String? = null

        @SerializedName(value = "dot")
        var showRedPoint: Int = 0

        @SerializedName(value = "marketing_info")
        var marketingInfo: MarketingInfo? = null

        @SerializedName(value = "select_action")
        var selectAction: SelectAction? = null

        /**
         * Only the value 1 counts: dot 1 gives true, while 0, 2 or a missing key give false.
         */
        fun showRedPoint(): Boolean {
            return showRedPoint == 1
        }
    }

    //额外的配置信息
    @SerializedName("busi_common_config")
    var commonCfg: ItemCommonCfg? = null

    class ItemCommonCfg {
        @SerializedName("biz_scope")
        var bizScope: String? = null
        @SerializedName("status")
        var status: Int = 0
        @SerializedName("card_info")
        var cardInfoEx: CardInfoEx? = null
        @SerializedName("guide_info")
        var guideInfo: GuideInfo? = null
        @SerializedName("right_select_type")
        var itemStyle: String? = null

        @SerializedName("right_select_name")
        var buttonName: String? = null
        @SerializedName("button_type")
        var buttonType: String? = null
        @SerializedName("pay_tool_index")
        var payToolIndex: String? = null

        @SerializedName("sign_extra_info")
        var signExtraInfo: String? = null
        @SerializedName("add_payment_info")
        var addPaymentInfo: AddPaymentInfo? = null

        /**
         * Sent as an Int flag here, while the outer item's hideTopUpBtn is a Boolean read from its
         * own key, so setting one does not change the other.
         */
        @SerializedName("hide_top_up_btn")
        var hideTopUpBtn: Int = 0

        @SerializedName("select_action")
        var selectAction: SelectAction? = null
    }

    //充值卡的内部字段
    class CardInfoEx {
        @SerializedName("card_pay_error")
        var cardPayErrCode: String? = null

        @SerializedName("need_cancel_sign_card")
        var needCancelSignCard: Boolean = false
    }

    @SerializedName("show_msg")
    var showMsg: String? = null

    @SerializedName("format_balance")
    var formatBalance: String? = null

    /**
     * Has no annotation, so Gson uses the key "balance", which is separate from balance_display
     * and format_balance.
     */
    var balance: String? = null


    /**
     * EXPIRED is 1 while Status.CARD_EXPIRED is 5, so the two groups of constants cannot be used
     * in place of each other.
     */
    object Flag {
        const val EXPIRED = 1
    }

    /**
     * Values for cardStatus. No constant is defined for 4, so a 4 matches none of them.
     */
    object Status {
        const val UNSIGNED = 0 //未签约
        const val SIGNED = 1 //已签约
        const val CARD_WAIT_VERIFY = 2 //未验证的充值卡
        const val CARD_WAIT_UNLOCK = 3 //未解封的充值卡
        const val CARD_EXPIRED = 5 //已过期
    }

    //用于标识过程中的状态, 用完之后不需要了
    @Transient
    var isFoldFlag = false

    //下面几个字段用于描述卡类支付工具的组信息
    @Transient
    var isOtherGroup: Boolean = false

    /**
     * Transient, so it resets to 0 on every deserialized copy.
     */
    @Transient
    var groupIndex = 0

    @SerializedName(value = "selected_extra_info")
    var selectedExtInfo: JsonObject? = null

    // 用于保存点击处理时的临时数据, 不需要存于被持久化的对象里
    @Transient
    var localClkAction: ClickAction = ClickAction.NONE

    /**
     * Has no annotation, so Gson uses the Kotlin name market_ext as the JSON key.
     */
    var market_ext : String? = null
}
