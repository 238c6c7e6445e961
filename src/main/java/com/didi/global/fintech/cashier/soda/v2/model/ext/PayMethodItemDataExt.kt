/*
 * Extension helpers that turn PayMethodItemData fields into boolean checks and map the item back
 * to a GPayMethodItemV2.
 */
package com.didi.global.fintech.cashier.soda.v2.model.ext

import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.estimate.base.SodaClkAction
import com.didi.global.fintech.cashier.model.net.response.BalanceActionType
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.user.model.GPayMethodItemV2

fun PayMethodItemData.isLockStatus(): Boolean {
    // True only when channelId is 190 and the balance action type equals UNLOCK's value. A null
    // balanceInfo or action gives false.
    return channelId == CashierPayChannel.CHANNEL_99_WALLET && balanceInfo?.balanceAction?.type == BalanceActionType.UNLOCK.value
}

fun PayMethodItemData.isEnabled(): Boolean {
    return !disabled
}

fun PayMethodItemData.isBindChannel(): Boolean {
    // Any itemType with the bind_ prefix counts, so bind_card passes both this check and
    // isBindCard. A null itemType gives false.
    return itemType?.startsWith("bind_") == true
}

fun PayMethodItemData.isBindCard(): Boolean {
    return itemType == "bind_card"
}

fun PayMethodItemData.isSelected(): Boolean {
    return selected
}

fun PayMethodItemData.getClkAction(): SodaClkAction {
    return this.localClkAction;
}

/**
 * 转换为返回的结构
 */
fun PayMethodItemData.transform(): GPayMethodItemV2 {
    return GPayMethodItemV2().also {
        it.channelId = this.channelId
        // ExtraInfoV2 is built only when extraInfo exists. Otherwise only channelId is copied.
        if (this.extraInfo != null) {
            it.extraInfo = GPayMethodItemV2.ExtraInfoV2()
            it.extraInfo?.cardIndex = this.extraInfo?.cardIndex
            it.extraInfo?.fundingSource = this.extraInfo?.fundingSource
            it.extraInfo?.signIndex = this.extraInfo?.signIndex
            it.extraInfo?.installmentNumber = this.extraInfo?.installmentNumber
        }
    }
}
