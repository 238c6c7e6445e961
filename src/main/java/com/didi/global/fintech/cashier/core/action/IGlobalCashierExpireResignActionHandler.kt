package com.didi.global.fintech.cashier.core.action

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.model.net.request.CashierAction

/**
 * 处理过期重签
 */
interface IGlobalCashierExpireResignActionHandler : IGlobalCashierBaseActionHandler {
    /**
     * 处理过期重签
     * @param activity 当前的Activity
     * @param viewModelStoreOwner 当前所属的viewModelStoreOwner
     * @param action 当前处理的动作类
     * @return true表示拦截，后续不处理
     */
    fun handle(activity: FragmentActivity, viewModelStoreOwner: ViewModelStoreOwner, action: CashierAction?): Boolean
}
