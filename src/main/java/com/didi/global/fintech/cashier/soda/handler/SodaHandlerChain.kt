package com.didi.global.fintech.cashier.soda.handler

import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.core.utils.BizUtils
import com.didi.global.fintech.cashier.estimate.base.SodaClkAction
import com.didi.global.fintech.cashier.soda.v2.model.PageData
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.ext.isBindChannel
import com.didi.global.fintech.cashier.soda.v2.model.ext.isLockStatus

/**
 * Gives every item of the soda page its click action: an add-channel row, a locked or unsigned
 * method and a card waiting to be unlocked open their flow (ARROW); a balance short of the order
 * offers a top-up (TOPUP); any other item is selected by a tap (SELECT).
 */
object SodaHandlerChain {

    fun process(pageData: PageData) {
        pageData.tabs.forEach { tab ->
            tab.groupDataLst.forEach { group ->
                (group.showItemLst + group.hideItemLst).forEach { it.localClkAction = clkAction(it) }
            }
        }
    }

    private fun clkAction(item: PayMethodItemData): SodaClkAction = when {
        item.isBindChannel() -> SodaClkAction.ARROW
        item.isLockStatus() || !item.isSigned -> SodaClkAction.ARROW
        item.channelId == CashierPayChannel.CHANNEL_CREDIT_CARD && BizUtils.isWaitingUnLockCard(item.selectAction) -> SodaClkAction.ARROW
        item.channelId == CashierPayChannel.CHANNEL_99_WALLET && item.balanceInfo?.needTopUp == true -> SodaClkAction.TOPUP
        else -> SodaClkAction.SELECT
    }
}
