package com.didi.global.fintech.cashier.core.action

import androidx.lifecycle.LifecycleOwner
import com.didi.global.fintech.cashier.model.net.request.CashierAction

/**
 * 打开url的动作处理
 */
interface IGlobalCashierOpenUrlActionHandler : IGlobalCashierBaseActionHandler {
    /**
     * 打开url的动作处理
     * @param lifecycleOwner 当前所属的生命周期管理者
     * @param action action数据
     * return true表示拦截，后续不处理
     */
    fun handle(lifecycleOwner: LifecycleOwner, action: CashierAction?): Boolean
}
