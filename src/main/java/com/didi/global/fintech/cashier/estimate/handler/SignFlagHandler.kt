/*
 * Marks cash and POS machine items as signed by setting signed to 1, and leaves every other item's
 * flag unchanged. This lets later style logic treat those channels as signed.
 */
package com.didi.global.fintech.cashier.estimate.handler

import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.estimate.model.PayMethodPageData

/**
 * 为部分渠道初始化签约标记，为后续的样式处理做提前的准备
 */
internal class SignFlagHandler : IHandler {
    override fun process(pageData: PayMethodPageData) {
        for (itemData in pageData.itemDataLst) {
            // 默认为已签约
            if (itemData.channelId == CashierPayChannel.CHANNEL_CASH || itemData.channelId == CashierPayChannel.CHANNEL_POS_MACHINE) {
                itemData.signed = 1
            }
        }
    }

}
