/*
 * Holds a payment-method selection whose fields may all be null: a channel id plus card,
 * installment, funding-source and sign details. It copies these field by field into the cashier
 * library's GPayMethodItemV2.
 */
package com.didi.soda.customer.flutter.plugin.pay

import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2
import com.didi.soda.customer.foundation.rpc.entity.IEntity

data class CustomerGPayMethodItem(
    var channelId: Int? = null,
    var extraInfo: CustomerExtraInfoV2? = null
) : IEntity {

    data class CustomerExtraInfoV2(
        var cardIndex: String? = null,
        var installmentNumber: Int? = null,
        var fundingSource: String? = null,
        var signIndex: String? = null
    ) : IEntity

    fun toGPayMethodItem(): GPayMethodItemV2 {
        val item = GPayMethodItemV2()
        item.channelId = channelId
        // A fresh ExtraInfoV2 is always attached, even when this item's extraInfo is null. In that
        // case each of its four fields is assigned null.
        item.extraInfo = GPayMethodItemV2.ExtraInfoV2()
        item.extraInfo?.cardIndex = extraInfo?.cardIndex
        item.extraInfo?.installmentNumber = extraInfo?.installmentNumber
        item.extraInfo?.fundingSource = extraInfo?.fundingSource
        item.extraInfo?.signIndex = extraInfo?.signIndex
        return item
    }
}
