/*
 * Derives a payment method item's click action: the 99 wallet channel maps its select action via
 * ClickAction.get, other channels get ARROW.
 */
package com.didi.global.fintech.cashier.sidebar.list.model.ext

import com.didi.global.fintech.cashier.base.common.model.ClickAction
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.sidebar.list.model.PayMethodItemData

val PayMethodItemData.clkAction: ClickAction
    get() = if (channelId == CashierPayChannel.CHANNEL_99_WALLET) {
        // A null selectAction or action yields ClickAction.NONE.
        selectAction?.action?.let { ClickAction.get(it) } ?: ClickAction.NONE
    } else {
        ClickAction.ARROW
    }
