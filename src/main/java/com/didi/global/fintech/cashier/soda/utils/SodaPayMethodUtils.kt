package com.didi.global.fintech.cashier.soda.utils

import com.didi.global.fintech.cashier.estimate.base.SodaClkAction
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse
import com.didi.global.fintech.cashier.soda.v2.PageDataParser
import com.didi.global.fintech.cashier.soda.v2.model.PageData
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.ext.getClkAction
import com.didi.global.fintech.cashier.soda.v2.model.ext.isEnabled

/**
 * The soda pay-method page's model helpers.
 */
object SodaPayMethodUtils {

    /**
     * The page model of a pay-info answer: its tabs, groups and items, each item with its click
     * action.
     */
    fun newPageData(response: PayInfoResponse): PageData = PageDataParser.convert(response)

    /**
     * The same pay method: the same channel and, for cards, the same card.
     */
    fun isSameChannel(first: PayMethodItemData, second: PayMethodItemData): Boolean =
        first.channelId == second.channelId && first.extraInfo?.cardIndex == second.extraInfo?.cardIndex

    /**
     * An item a tap selects: enabled, with the SELECT click action.
     */
    fun isSelectable(item: PayMethodItemData): Boolean =
        item.isEnabled() && item.getClkAction() == SodaClkAction.SELECT
}
