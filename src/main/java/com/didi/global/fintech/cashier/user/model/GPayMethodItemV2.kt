package com.didi.global.fintech.cashier.user.model

import java.io.Serializable

/**
 * One selected pay method: its channel and, for cards and installments, which one.
 * Two items are equal when all their fields are.
 */
data class GPayMethodItemV2(
    var channelId: Int? = null,
    var extraInfo: ExtraInfoV2? = null
) : Serializable {

    data class ExtraInfoV2(
        var cardIndex: String? = null,
        var installmentNumber: Int? = null,
        var fundingSource: String? = null,
        var signIndex: String? = null
    ) : Serializable
}
