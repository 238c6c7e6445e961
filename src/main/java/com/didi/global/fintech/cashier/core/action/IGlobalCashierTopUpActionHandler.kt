package com.didi.global.fintech.cashier.core.action

import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam

/**
 * 跳转充值页面
 */
interface IGlobalCashierTopUpActionHandler : IGlobalCashierBaseActionHandler {
    /**
     * 跳转充值页面
     * @param activity FragmentActivity
     * @param action 当前处理的动作类
     * @param param cashierParam 参数对象
     * return true表示拦截，后续不处理
     */
    fun handle(activity: FragmentActivity, action: CashierAction?, param: CashierParam?): Boolean
}
