/*
 * Tells whether a pay scene equals the default UI-less prepay-result scene; a null scene gives
 * false.
 */
package com.didi.global.fintech.cashier.core.uiless

import com.didi.global.fintech.cashier.user.model.CashierPayScene

object PayFlowMgr {
    fun is99BusBiz(payScene: CashierPayScene?): Boolean {
        return CashierPayScene.DEFAULT_UI_LESS_PREPAY_RESULT == payScene
    }
}
