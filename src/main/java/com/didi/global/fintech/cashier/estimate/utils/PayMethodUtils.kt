/*
 * Pay-method item helpers: a selectability check, and a reporter that sends unexpected pay-method
 * states to both the error log and exception tracking.
 */
package com.didi.global.fintech.cashier.estimate.utils

import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.estimate.base.ClickAction
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.ext.getClkAction
import com.didi.global.fintech.cashier.estimate.model.ext.isEnabled

object PayMethodUtils {
    /**
     * True only when the item's click action is SELECT and the item is also enabled.
     */
    fun isSelectable(itemData: PayMethodItemData) =
        itemData.getClkAction() == ClickAction.SELECT && itemData.isEnabled()

    /**
     * 支付方式出现无法预计的情况时，打点埋点
     */
    fun uploadLog(msg: String) {
        CashierLog.e(msg)
        CashierOmegaSDK.trackExceptionEvent("scene_estimate", msg)
    }

}
