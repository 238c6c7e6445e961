package com.didi.global.fintech.cashier.core.action

import androidx.lifecycle.LifecycleOwner
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam

/**
 * 处理二次验证
 */
interface IGlobalCashierConfirmPayActionHandler : IGlobalCashierBaseActionHandler {
    /**
     * 处理二次验证
     * @param lifecycleOwner 当前所属的生命周期管理者
     * @param action 当前处理的动作类
     * @param param cashier所需的参数类
     * @param uniqueId 当前的唯一标识
     * return true表示拦截，后续不处理
     */
    fun handle(lifecycleOwner: LifecycleOwner, action: CashierAction?, param: CashierParam?, uniqueId: String?): Boolean
}
