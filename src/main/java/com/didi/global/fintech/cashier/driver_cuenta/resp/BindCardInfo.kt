/*
 * Gson maps one bound withdrawal card into this class, together with its fee and withdrawal-limit
 * figures. Raw amounts are Longs, and each has a Double or String display form or a split list
 * beside it. The two methods read cardStatus, and disable() also reads lastWithdrawRetMsg to
 * decide how the card is offered. isSelected is local UI state that is kept out of both JSON and
 * serialization.
 */
package com.didi.global.fintech.cashier.driver_cuenta.resp

import android.text.TextUtils

import com.didi.global.fintech.cashier.driver_cuenta.consts.CARD_STATUS_CUENTA_INAVAILABLE
import com.didi.global.fintech.cashier.driver_cuenta.consts.CARD_STATUS_NORMAL
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BindCardInfo : Serializable {
    @SerializedName("channelCardType")
    var channelCardType: Int = 0

    // card data
    @SerializedName("cardNum")
    var cardNum: String? = null
    @SerializedName("bankCode")
    var bankCode: String? = null
    @SerializedName("bankName")
    var bankName: String? = null

    // 1: selectable
    @SerializedName("cardStatus")
    var cardStatus: Int = 0

    @Transient
    var isSelected: Boolean = false

    /**
     * Only status 1 is selectable. Status 11 and all other values return false.
     */
    fun canSelect(): Boolean {
        return this.cardStatus == CARD_STATUS_NORMAL;
    }

    // status 1 or 11 with a last withdraw error message counts as disabled
    fun disable(): Boolean {
        // A card with cardStatus 1 and a non-empty message is both canSelect() and disable(). A
        // null or empty message makes isEmpty true, so the card is never disabled in that case.
        return (cardStatus == CARD_STATUS_NORMAL || cardStatus == CARD_STATUS_CUENTA_INAVAILABLE) && !TextUtils.isEmpty(lastWithdrawRetMsg);
    }
    @SerializedName("commissionFeeDisplay")
    var commissionFeeDisplay: Double = 0.0

    /**
     * This is the raw fee as a Long. commissionFeeDisplay above and commissionFeeSplit below are
     * separate server fields, and nothing here derives one from another.
     */
    @SerializedName("commissionFee")
    var commissionFee: Long = 0

    @SerializedName("commissionFeeFreeTimes")
    var commissionFeeFreeTimes: Int = 0

    @SerializedName("withdrawMax")
    var withdrawMax: Long = 0

    /**
     * This is a separate field from withdrawMax, and no code here compares or clamps the two.
     */
    @SerializedName("realWithdrawMax")
    var realWithdrawMax: Long = 0

    @SerializedName("withdrawMin")
    var withdrawMin: Long = 0

    @SerializedName("withdrawMinDisplay")
    var withdrawMinDisplay: Double = 0.0

    @SerializedName("originCommissionFeeDisplay")
    var originCommissionFeeDisplay: Double = 0.0

    @SerializedName("originCommissionFee")
    var originCommissionFee: Long = 0

    @SerializedName("originCommissionFeeDiscount")
    var originCommissionFeeDiscount: Long = 0

    @SerializedName("withdrawMaxDisplay")
    var withdrawMaxDisplay: Double = 0.0

    @SerializedName("withdrawMaxDisplayStr")
    var withdrawMaxDisplayStr: String? = null

    @SerializedName("withdrawMinDisplayStr")
    var withdrawMinDisplayStr: String? = null

    /**
     * These are lists of string pieces as sent. They are null when the key is absent, not empty.
     */
    @SerializedName("availableBalanceSplit")
    var availableBalanceSplit: List<String>? = null

    @SerializedName("commissionFeeSplit")
    var commissionFeeSplit: List<String>? = null

    @SerializedName("originCommissionFeeSplit")
    var originCommissionFeeSplit: List<String>? = null

    // icon 地址
    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("title")
    var title: String? = null

    // title 底端描述
    @SerializedName("titlePrompt")
    var titlePrompt: String? = null

    @SerializedName("withdrawMethodComment")
    var withdrawMethodComment: AccountGuideBubble? = null

    // 默认渠道提现
    @SerializedName("isDefault")
    var isDefault: Boolean = false

    @SerializedName("lastWithdrawRetMsg")
    var lastWithdrawRetMsg: String? = null

    @SerializedName("commissionPeriod")
    var commissionPeriod: String? = null

    @SerializedName("guideBubble")
    var guideBubble: AccountGuideBubble? = null


}
