package com.didi.global.fintech.cashier.core.action

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam

/**
 * 处理Pix复制code
 */
interface IGlobalCashierPixCopyCodeActionHandler : IGlobalCashierBaseActionHandler {
    /**
     * 处理Pix复制code
     * @param lifecycleOwner 当前所属的生命周期管理者
     * @param viewModelStoreOwner 当前所属的viewModelStoreOwner
     * @param action Action数据参数
     * @param cashierParam 传递到Cashier的数据参数
     * @param uniqueId 当前的唯一标识
     * return true表示拦截，后续不处理
     */
    fun handle(lifecycleOwner: LifecycleOwner, viewModelStoreOwner: ViewModelStoreOwner, action: CashierAction?, cashierParam: CashierParam?, uniqueId: String?): Boolean
}
