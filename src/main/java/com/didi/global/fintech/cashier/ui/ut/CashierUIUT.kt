/*
 * Sends the amount-rule popup's exposure and click events through CashierOmegaSDK, attaching the
 * given page duration only to the click event.
 */
package com.didi.global.fintech.cashier.ui.ut

import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK

/**
 * Cashier UI UT 埋点工具类
 */
object CashierUIUT {

    /**
     * 金额规则弹窗点击
     */
    fun trackAmountRulePopupCk(pageDuration: Long) {
        CashierOmegaSDK.trackEvent("fin_checkout_amount_rule_popup_ck", mutableMapOf<String, Any>().also {
            it["page_duration"] = pageDuration
        })
    }

    /**
     * 金额规则弹窗曝光
     */
    fun trackAmountRulePopupSw() {
        // The exposure event is sent without a property map.
        CashierOmegaSDK.trackEvent("fin_checkout_amount_rule_popup_sw")
    }
}
