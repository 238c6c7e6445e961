package com.didi.global.fintech.cashier.core.action

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam

/**
 * 处理Pix跳转三方银行App 点击继续
 */
interface IGlobalCashierPixOpenBankConfirmActionHandler : IGlobalCashierBaseActionHandler {
    /**
     * 跳转三方银行App
     * @param lifecycleOwner 当前所属的生命周期管理者
     * @param viewModelStoreOwner 当前所属的viewModelStoreOwner
     * @param action 当前处理的动作类
     * return true表示拦截，后续不处理
     */
    fun handle(lifecycleOwner: LifecycleOwner, viewModelStoreOwner: ViewModelStoreOwner, action: CashierAction?, cashierParam: CashierParam?, uniqueId: String?): Boolean
}
