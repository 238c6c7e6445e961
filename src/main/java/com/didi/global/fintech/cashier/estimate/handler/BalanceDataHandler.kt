/*
 * Re-enables 99 wallet items whose server click action is anything other than SELECT by writing
 * PAY_METHOD_ENABLE into disabled. HandlerChain runs it first, so the click-action rules and
 * grouping see the updated flag.
 */
package com.didi.global.fintech.cashier.estimate.handler

import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.estimate.base.ClickAction
import com.didi.global.fintech.cashier.estimate.consts.PAY_METHOD_ENABLE
import com.didi.global.fintech.cashier.estimate.model.PayMethodPageData
import com.didi.global.fintech.cashier.estimate.model.ext.getServerClkAction

internal class BalanceDataHandler : IHandler {
    override fun process(pageData: PayMethodPageData) {
        for (data in pageData.itemDataLst) {
            // Items of other channels keep their disabled value.
            if (data.channelId == CashierPayChannel.CHANNEL_99_WALLET) {
                if (data.getServerClkAction() == ClickAction.SELECT){

                }else{
                    data.disabled = PAY_METHOD_ENABLE
                }
            }
        }
    }
}
