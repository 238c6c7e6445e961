package com.didi.global.fintech.cashier.core.action

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam

/**
 * 处理Installment信用卡账单分期选择确认
 */
interface IGlobalCashierConfirmInstallmentActionHandler : IGlobalCashierBaseActionHandler {
    /**
     * Installment信用卡账单分期选择确认
     * @param lifecycleOwner 当前所属的生命周期管理者
     * @param viewModelStoreOwner 当前所属的viewModelStoreOwner
     * @param param Fragment 所需的参数类
     * @param uniqueId 当前的唯一标识
     * @param action 当前处理的动作类
     * return true表示拦截，后续不处理
     */
    fun handle(lifecycleOwner: LifecycleOwner, viewModelStoreOwner: ViewModelStoreOwner, param: CashierParam?, uniqueId: String?, action: CashierAction?): Boolean
}
