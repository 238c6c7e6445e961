/*
 * Serializable display model for one pay-method row. It holds channel, card and balance data taken
 * from Payment types, plus UI flags such as selected, disabled and folded. The ext functions read
 * these flags, and transform() maps the item back into a GPayMethodItemV2.
 */
package com.didi.global.fintech.cashier.soda.v2.model

import com.didi.global.fintech.cashier.estimate.base.SodaClkAction
import com.didi.global.fintech.cashier.lib.sign.model.AddPaymentInfo
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.model.net.response.Payment
import java.io.Serializable

/**
 * 页面展示使用的model
 */
class PayMethodItemData : Serializable {

    var channelId:Int? = null

    var extraInfo: Payment.ExtraInfo? = null

    var guideInfo: Payment.GuideInfo? = null

    /**
     * isEnabled() reads this field inverted.
     */
    var disabled = false

    var addPaymentInfo: AddPaymentInfo? = null

    var selectAction: CashierAction? = null

    var discountTags: ArrayList<String>? = null

    var cardBrands: List<String>? = null

    var marketExt: String? = null

    /**
     * Defaults to SELECT, and getClkAction() returns it unchanged.
     */
    var localClkAction: SodaClkAction = SodaClkAction.SELECT

    var balanceDisplay: String? = null

    var formatBalance: String? = null

    var balanceInfo: Payment.BalanceInfo? = null

    var iconUrl: String? = null

    var title: String? = null

    var subTitle: String? = null

    var accountTitle: String? = null

    var selected: Boolean = false

    var isSigned: Boolean = false

    /**
     * 该字段用于记录该类是添加pm还是普通pm
     */
    var itemType: String? = null




    var isFolded: Boolean = false
}
