/*
 * Extensions that pick a payment-method row's tap behaviour. Rows with channel 190 or 120 count as
 * balance and use their select action or nothing. Channel 219 uses its select action, and every
 * other row gets an arrow.
 */
package com.didi.global.fintech.cashier.sidebar.list.model.ext

import com.didi.global.fintech.cashier.base.common.model.ClickAction
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.sidebar.list.model.PayMethodListItemData

fun PayMethodListItemData.getClkAction(): ClickAction {
    if (isBalance()) {
        selectAction?.action?.let {
            return ClickAction.get(it) ?: ClickAction.NONE
        }
        return ClickAction.NONE
    }
    if (channelId == CashierPayChannel.CHANNEL_SOFI) {
        selectAction?.action?.let {
            return ClickAction.get(it)
        }
    }
    return ClickAction.ARROW
}

fun PayMethodListItemData.isBalance(): Boolean {
    return channelId == CashierPayChannel.CHANNEL_99_WALLET || channelId == CashierPayChannel.CHANNEL_GLOBAL_BALANCE
}

fun PayMethodListItemData.isEnabled() = !this.disabled
