package com.didi.global.fintech.cashier.core.action

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam

/**
 * 处理跳转添加卡信息
 */
interface IGlobalCashierAddCardActionHandler : IGlobalCashierBaseActionHandler {
    /**
     * 处理跳转添加卡信息
     * @param activity FragmentActivity
     * @param viewModelStoreOwner 当前所属的viewModelStoreOwner
     * @param action 当前处理的动作类
     * @param cashierParam cashierParam 参数对象
     * return true表示拦截，后续不处理
     */
    fun handle(activity: FragmentActivity, viewModelStoreOwner: ViewModelStoreOwner, action: CashierAction?, cashierParam: CashierParam?): Boolean
}
