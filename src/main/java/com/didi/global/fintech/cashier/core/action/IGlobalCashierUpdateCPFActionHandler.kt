package com.didi.global.fintech.cashier.core.action

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.model.net.request.CashierAction

/**
 * 处理更新CPF
 */
interface IGlobalCashierUpdateCPFActionHandler : IGlobalCashierBaseActionHandler {
    /**
     * 处理更新CPF
     * @param activity 当前的Activity
     * @param action 当前处理的动作类
     * @param viewModelStoreOwner 当前所属的viewModelStoreOwner
     * return true表示拦截，后续不处理
     */
    fun handle(activity: FragmentActivity, viewModelStoreOwner: ViewModelStoreOwner, action: CashierAction?): Boolean
}
