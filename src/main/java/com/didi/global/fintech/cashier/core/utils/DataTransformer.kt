/*
 * Each direction copies the channel id and the four extra-info fields (card index, installment
 * number, funding source, sign index) one to one. A missing extra info stays null on the other
 * side rather than becoming an empty one.
 */
package com.didi.global.fintech.cashier.core.utils

import com.didi.global.fintech.cashier.model.net.response.BasicPayment
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2

/**
 * Converts between the host app's selected pay methods (GPayMethodItemV2) and the cashier
 * server's (Payment, BasicPayment): the channel and, for cards and installments, which one.
 */
object DataTransformer {

    fun transform(item: GPayMethodItemV2): Payment = Payment().apply {
        channelId = item.channelId
        extraInfo = toExtraInfo(item.extraInfo)
    }

    fun transform(payment: BasicPayment): GPayMethodItemV2 = GPayMethodItemV2(
        payment.channelId,
        payment.extraInfo?.let {
            GPayMethodItemV2.ExtraInfoV2(it.cardIndex, it.installmentNumber, it.fundingSource, it.signIndex)
        }
    )

    fun transform2BasicPayment(item: GPayMethodItemV2): BasicPayment =
        BasicPayment(item.channelId, toExtraInfo(item.extraInfo))

    /**
     * Both conversions into the server types use this, so a Payment and a BasicPayment made from
     * one item carry the same extra info.
     */
    private fun toExtraInfo(info: GPayMethodItemV2.ExtraInfoV2?): Payment.ExtraInfo? = info?.let {
        Payment.ExtraInfo().apply {
            cardIndex = it.cardIndex
            installmentNumber = it.installmentNumber
            fundingSource = it.fundingSource
            signIndex = it.signIndex
        }
    }
}
