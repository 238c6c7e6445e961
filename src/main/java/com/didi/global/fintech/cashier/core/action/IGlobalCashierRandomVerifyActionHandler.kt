package com.didi.global.fintech.cashier.core.action

import androidx.lifecycle.LifecycleOwner
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam

/**
 * 处理二次验证
 */
interface IGlobalCashierRandomVerifyActionHandler : IGlobalCashierBaseActionHandler {
    /**
     * 处理二次验证
     * @param lifecycleOwner 当前所属的生命周期管理者
     * @param action 当前处理的动作类
     * @param cashierParam cashier所需的参数类
     * return true表示拦截，后续不处理
     */
    fun handle(lifecycleOwner: LifecycleOwner, action: CashierAction?, cashierParam: CashierParam?): Boolean
}
