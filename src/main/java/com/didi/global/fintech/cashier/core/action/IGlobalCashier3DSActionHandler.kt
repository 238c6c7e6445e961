package com.didi.global.fintech.cashier.core.action

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam

/**
 * 处理3ds验证
 */
interface IGlobalCashier3DSActionHandler : IGlobalCashierBaseActionHandler {
    /**
     * 处理3ds验证
     * @param lifecycleOwner 当前所属的生命周期管理者
     * @param viewModelStoreOwner 当前所属的viewModelStoreOwner
     * @param action 当前处理的动作类
     * @param cashierParam cashier所需的参数类
     * return true表示拦截，后续不处理
     */
    fun handle(lifecycleOwner: LifecycleOwner, viewModelStoreOwner: ViewModelStoreOwner, action: CashierAction?, cashierParam: CashierParam?): Boolean
}
