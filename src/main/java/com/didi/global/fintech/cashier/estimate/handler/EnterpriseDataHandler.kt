/*
 * Sets the enterprise item's signed flag and its commonCfg itemStyle string in place, for each
 * item in the page. The signed flag comes from an IEnterpriseService loaded through ServiceLoader.
 * The style is then derived from the enabled and signed checks, so the signed write has to come
 * first.
 */
package com.didi.global.fintech.cashier.estimate.handler

import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.global.fintech.cashier.estimate.base.ClickAction
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.PayMethodPageData
import com.didi.global.fintech.cashier.estimate.model.ext.isEnabled
import com.didi.global.fintech.cashier.estimate.model.ext.isSigned
import com.didi.global.fintech.cashier.lib.sign.spi.IEnterpriseService
import com.didichuxing.foundation.spi.ServiceLoader

/**
 * 企业付
 */
internal class EnterpriseDataHandler : IHandler {

    companion object {
        fun updateEnterpriseData(itemData: PayMethodItemData) {
            if (itemData.channelId != CashierPayChannel.CHANNEL_ENTERPRISE) return
            // 处理企业签约状态
            val enterpriseService =
                ServiceLoader.load(IEnterpriseService::class.java).get()
            // A missing service counts as not signed, and the flag is only ever raised to 1, never
            // cleared.
            if (enterpriseService?.isEnterpriseSigned() == true) {
                itemData.signed = 1
            }
            // Disabled or signed gives the SELECT value and unsigned gives the ARROW value. With
            // no commonCfg, nothing is written.
            if (!itemData.isEnabled()) {
                itemData.commonCfg?.itemStyle = ClickAction.SELECT.value
            } else if (itemData.isSigned()) {
                itemData.commonCfg?.itemStyle = ClickAction.SELECT.value
            } else {
                itemData.commonCfg?.itemStyle = ClickAction.ARROW.value
            }
        }
    }

    override fun process(pageData: PayMethodPageData) {
        for (itemData in pageData.itemDataLst) {
            updateEnterpriseData(itemData)
        }
    }
}
