/*
 * Gson reads the server's pay-method JSON into Payment and its nested classes, one class per JSON
 * object, with keys named by @SerializedName. Payment extends BasicPayment, so channel_id and
 * extra_info come from the same object, and an instance can go straight into the BasicPayment
 * lists that the requests send back. The logic is small: isBalanceChannel compares channelId
 * against two CashierPayChannel constants, so a null channelId matches neither. The two
 * firstSelected helpers pick the selected BNPL period or detail and fall back to the first entry.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.lib.sign.model.AddPaymentInfo
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One pay method of the cashier page as the server gives it: what to show, whether it can be
 * chosen, its installment plans, balance, tags, and the action its row triggers.
 */
class Payment : BasicPayment() {

    /**
     * The row's main text as the server formats it. Gson builds Payment through its no-arg
     * constructor, so a missing key leaves null here and leaves the initial value on every field
     * below.
     */
    @SerializedName("display")
    var display: String? = null

    @SerializedName("subhead_display")
    var subheadDisplay: String? = null

    @SerializedName("icon")
    var icon: String? = null

    /**
     * A non-null Boolean, so it stays false when the key is missing or null.
     */
    @SerializedName("selected")
    var selected: Boolean = false

    @SerializedName("disabled")
    var disabled: Boolean = false

    @SerializedName("position")
    var position: Int = 0

    /**
     * The row kind: "channel" (a pay method) or "bind_card" (the add-card row).
     */
    @SerializedName("type")
    var type: String? = null

    /**
     * Its action string names the handler to run, as in CashierAction. The guide entry carries its
     * own separate selectAction in GuideInfo.
     */
    @SerializedName("select_action")
    var selectAction: CashierAction? = null

    @SerializedName("guide_info")
    var guideInfo: GuideInfo? = null

    /**
     * Only the balance_info object fills this. Rows without it keep null, so callers must check
     * before reading needTopUp or balance.
     */
    @SerializedName("balance_info")
    var balanceInfo: BalanceInfo? = null

    /**
     * Card installment plans. This is a separate shape from paymentCycleInstallment, which groups
     * plans under periods.
     */
    @SerializedName("installment")
    var installment: InstallmentVo? = null

    /**
     * The buy-now-pay-later shape: periods, each with its own details. The firstSelected helpers
     * decide which one counts as chosen.
     */
    @SerializedName("payment_cycle_installment")
    var paymentCycleInstallment: PaymentCycleInstallmentVo? = null

    @SerializedName("installment_detail")
    var installmentDetailInfo: InstallmentDetailInfo? = null

    @SerializedName("sales")
    var sales: List<PaymentSale>? = null

    @SerializedName("tags")
    var tags: List<PaymentTags>? = null

    /**
     * Small labels at the row's corner, each either an icon or a text (see CornerTag.type).
     */
    @SerializedName("corner_tags")
    var cornerTags: List<CornerTag>? = null

    @SerializedName("payment_line_supplement_info")
    var paymentLineSupplementInfo: PaymentLineSupplementInfo? = null

    /**
     * Typed by the sign library's AddPaymentInfo, so that class sets its JSON shape.
     */
    @SerializedName("add_payment_info")
    var addPaymentInfo: AddPaymentInfo? = null

    @SerializedName("add_card_tags")
    var addCardTags: List<String>? = null

    @SerializedName("reddot_control")
    var redDotControl: AddCardReddDotControl? = null

    /**
     * Shown only after the group's "more" row is tapped.
     */
    @SerializedName("is_folded")
    var isFolded: Boolean = false

    /**
     * Bound to the user (a card added, the balance authorized); an unsigned method is signed first.
     */
    @SerializedName("is_signed")
    var isSigned: Boolean = false

    /**
     * Text, not a number; nothing in this class parses the balance.
     */
    @SerializedName("balance_display")
    var balanceDisplay: String? = null

    /**
     * Logo urls of the card brands the row accepts.
     */
    @SerializedName("card_brands")
    var cardBrands: List<String>? = null

    @SerializedName("market_ext")
    var marketExt: String? = null

    /**
     * The balance channels: 190 (99Pay balance) and 120.
     */
    fun isBalanceChannel(): Boolean = channelId == CashierPayChannel.CHANNEL_99_WALLET || channelId == CashierPayChannel.CHANNEL_GLOBAL_BALANCE

    /**
     * The identifiers the server needs to know which card, sign or plan a pay method means. It
     * travels inside BasicPayment.extraInfo, both in answers and in the requests that send a
     * selection back.
     */
    class ExtraInfo : Serializable {
        /**
         * Picks one card within a card channel. CashierActionData carries the same card_index key.
         */
        @SerializedName("card_index")
        var cardIndex: String? = null

        @SerializedName("funding_source")
        var fundingSource: String? = null

        @SerializedName("sign_index")
        var signIndex: String? = null

        /**
         * The sign to pay with by default, as the signing of the channel answered it.
         */
        @SerializedName("default_sign_index")
        var defaultSignIndex: String? = null

        @SerializedName("installment_number")
        var installmentNumber: Int? = null

        /**
         * A non-null Boolean, so a missing or null value in the JSON reads as false.
         */
        @SerializedName("is_expired")
        var isExpired: Boolean = false

        @SerializedName("disabled_reason")
        var disabledReason: String? = null

        @SerializedName("pay_channel_status_sta")
        var payChannelStatusSta: String? = null

        @SerializedName("button_name")
        var button_name: String? = null

        @SerializedName("experiment_group")
        var experimentGroup: String? = null

        @SerializedName("is_bnpl_version_new")
        var isBnplVersionNew: Boolean? = null

        @SerializedName("market_resource_sta")
        var marketResourceSta: MarketResourceSta? = null

        /**
         * Google Pay (channel 272): what the readiness check asks about; networks slash
         * separated, e.g. "VISA/MASTERCARD".
         */
        @SerializedName("supported_auth_methods")
        var supportedAuthMethods: List<String>? = null

        @SerializedName("supported_networks")
        var supportedNetworks: String? = null

        /**
         * Nullable like the Google Pay flags in CashierActionData, so an absent value is not the
         * same as false.
         */
        @SerializedName("existing_payment_method_required")
        var existingPaymentMethodRequired: Boolean? = null

        class MarketResourceSta : Serializable {
            @SerializedName("sta")
            var sta: Sta? = null
        }

        class Sta : Serializable {
            var resource_id: String? = null
            var plan_id: String? = null
            var material_id: String? = null
        }
    }

    /**
     * A guide entry of the row with a title, an icon, a red-point flag and an action of its own,
     * separate from Payment.selectAction.
     */
    class GuideInfo : Serializable {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("icon")
        var icon: String? = null

        @SerializedName("show_red_point")
        var showRedPoint: Boolean = false

        @SerializedName("select_action")
        var selectAction: CashierAction? = null
    }

    class BalanceInfo : Serializable {
        @SerializedName("need_top_up")
        var needTopUp: Boolean? = null

        @SerializedName("balance")
        var balance: Balance? = null

        @SerializedName("balance_action")
        var balanceAction: BalanceAction? = null

        class Balance : Serializable {
            @SerializedName("fee")
            var fee: String? = null
        }

        /**
         * type: see BalanceActionType.
         */
        class BalanceAction : Serializable {
            @SerializedName("type")
            var type: Int? = null

            @SerializedName("button_display")
            var buttonDisplay: String? = null

            @SerializedName("link")
            var link: String? = null
        }
    }

    /**
     * An amount as shown, e.g. "R$ 12,50".
     */
    class Amount : Serializable {
        /**
         * Carries only the display text, with no numeric value to compute with.
         */
        @SerializedName("display")
        var display: String? = null
    }

    /**
     * plans and suggestPlans are two separate lists; nothing in this class links one to the other.
     */
    class InstallmentVo : Serializable {
        @SerializedName("support")
        var support: Boolean? = null

        @SerializedName("plans")
        var plans: List<PlansVo>? = null

        @SerializedName("suggest_plans")
        var suggestPlans: List<PlansVo>? = null

        @SerializedName("installment_amount")
        var installmentAmount: Amount? = null

        @SerializedName("additional_info")
        var additionalInfo: List<PriceInfo.AdditionalInfo>? = null

        /**
         * One plan with its amounts as display texts. isSelected here is a plain Boolean
         * defaulting to false, unlike the nullable selected of the BNPL classes.
         */
        class PlansVo : Serializable {
            @SerializedName("number")
            var number: Int? = null

            @SerializedName("display")
            var display: String? = null

            @SerializedName("is_selected")
            var isSelected: Boolean = false

            @SerializedName("each_amount")
            var eachAmount: Amount? = null

            @SerializedName("total_amount")
            var totalAmount: Amount? = null

            @SerializedName("accessory_amount")
            var accessoryAmount: Amount? = null

            @SerializedName("installment_coupon_amount")
            var installmentCouponAmount: Amount? = null

            @SerializedName("original_accessory_charges")
            var originalAccessoryCharges: Amount? = null

            @SerializedName("tag")
            var tag: String? = null

            @SerializedName("tag_list")
            var tagList: MutableList<TagV2>? = null
        }
    }

    /**
     * As a data class, two TagV2 with the same message are equal and hash alike.
     */
    data class TagV2(
        @SerializedName("message")
        var message: String? = null
    ) : Serializable

    data class PaymentTags(
        @SerializedName("message")
        var message: String? = null
    ) : Serializable

    class PaymentSale : Serializable {
        @SerializedName("message")
        var message: String? = null

        @SerializedName("activity_id")
        var activityId: String? = null
    }

    /**
     * Buy now, pay later: the periods (weekly, monthly, ...) and, for each, its installment plans.
     */
    data class PaymentCycleInstallmentVo(
        @SerializedName("installment_plans")
        var installmentPlans: MutableList<InstallmentPlanVo>? = null
    ) : Serializable {

        /**
         * Returns the plan whose selected is true, else the first plan, and returns null only when
         * the list is null or empty. For example, selected values [null, true, true] give the
         * second plan, and [false, null] give the first.
         */
        fun firstSelected(): InstallmentPlanVo? = installmentPlans?.firstOrNull { it.isSelected } ?: installmentPlans?.firstOrNull()

        /**
         * A data class, so equals and hashCode cover all seven fields, lists included. Setting
         * isSelected therefore changes both, so do not change one while it is a key in a hash set
         * or map.
         */
        data class InstallmentPlanVo(
            @SerializedName("period_type")
            var periodType: String? = null,
            @SerializedName("period_type_note")
            var periodTypeNote: String? = null,
            @SerializedName("text")
            var text: String? = null,
            @SerializedName("text_color")
            var textColor: String? = null,
            @SerializedName("bg_colors")
            var bgColors: MutableList<String>? = null,
            @SerializedName("selected")
            var selected: Boolean? = null,
            @SerializedName("installment_details")
            var installmentDetails: MutableList<InstallmentDetail>? = null
        ) : Serializable {

            // Maps the nullable selected to a plain Boolean, so null and false both read as false.
            // It has no backing field, so Gson neither reads nor writes it; only selected goes to
            // JSON.
            var isSelected: Boolean
                get() = selected == true
                set(value) {
                    selected = value
                }

            // Same rule one level down: the selected detail, else the first detail, else null.
            fun firstSelected(): InstallmentDetail? = installmentDetails?.firstOrNull { it.isSelected } ?: installmentDetails?.firstOrNull()

            // installmentDetailNumber is a String here, while PlansVo.number is an Int.
            data class InstallmentDetail(
                @SerializedName("installment_detail_number")
                var installmentDetailNumber: String? = null,
                @SerializedName("installment_plan_detail")
                var installmentPlanDetail: String? = null,
                @SerializedName("first_repayment_detail")
                var firstRepaymentDetail: String? = null,
                @SerializedName("installment_plan_description_list")
                var installmentPlanDescriptionList: MutableList<String>? = null,
                @SerializedName("repay_note")
                var repayNote: RepayNote? = null,
                @SerializedName("selected")
                var selected: Boolean? = null
            ) : Serializable {

                var isSelected: Boolean
                    get() = selected == true
                    set(value) {
                        selected = value
                    }
            }

            data class RepayNote(
                @SerializedName("text")
                var text: String? = null,
                @SerializedName("text_color")
                var textColor: String? = null,
                @SerializedName("bg_colors")
                var bgColors: MutableList<String>? = null
            ) : Serializable
        }
    }

    /**
     * What the Pix-credit detail page needs to load (see PixCreditDetailAdapter).
     */
    class InstallmentDetailInfo : Serializable {
        /**
         * The key query_detail_token also exists in CashierActionData, so the same token can reach
         * the client inside an action.
         */
        @SerializedName("query_detail_token")
        var queryDetailToken: String? = null

        @SerializedName("need_query_detail")
        var needQueryDetail: Boolean? = null
    }

    class CornerTag : Serializable {
        /**
         * "ICON" or "TEXT".
         */
        @SerializedName("type")
        var type: String? = null

        @SerializedName("text")
        var text: String? = null

        @SerializedName("text_color")
        var textColor: String? = null

        @SerializedName("bg_color")
        var bgColor: String? = null

        /**
         * Inside CornerTag, the name ExtraInfo resolves to the nested CornerTag.ExtraInfo below,
         * not to Payment.ExtraInfo.
         */
        @SerializedName("extra_info")
        var extraInfo: ExtraInfo? = null

        class ExtraInfo : Serializable {
            @SerializedName("icon")
            var icon: String? = null

            @SerializedName("url")
            var url: String? = null
        }
    }

    /**
     * format names the display form; button carries the button's text and redirect url.
     */
    class PaymentLineSupplementInfo : Serializable {
        /**
         * "TEXT_BUTTON" or "TEXT_LINK".
         */
        @SerializedName("format")
        var format: String? = null

        @SerializedName("text")
        var text: String? = null

        @SerializedName("icon")
        var icon: String? = null

        @SerializedName("button")
        var button: Button? = null

        class Button : Serializable {
            @SerializedName("text")
            var text: String? = null

            @SerializedName("redirect_url")
            var redirectUrl: String? = null
        }
    }
}
