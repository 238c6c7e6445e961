package com.didi.global.fintech.cashier.core.action

import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.model.net.request.CashierAction

/**
 * 跳转签约页面
 */
interface IGlobalCashierSignUpActionHandler : IGlobalCashierBaseActionHandler {
    /**
     * 跳转签约页面
     * @param activity FragmentActivity
     * @param action 当前处理的动作类
     * return true表示拦截，后续不处理
     */
    fun handle(activity: FragmentActivity, action: CashierAction?): Boolean
}
