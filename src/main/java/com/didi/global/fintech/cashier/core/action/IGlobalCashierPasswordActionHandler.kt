package com.didi.global.fintech.cashier.core.action

import androidx.lifecycle.LifecycleOwner
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam

/**
 * 处理动作Password
 */
interface IGlobalCashierPasswordActionHandler : IGlobalCashierBaseActionHandler {
    /**
     * 处理动作Password
     * @param lifecycleOwner 当前所属的生命周期管理者
     * @param action Action数据参数
     * @param param 传递到Cashier的数据参数
     * return true表示拦截，后续不处理
     */
    fun handle(lifecycleOwner: LifecycleOwner, action: CashierAction?, param: CashierParam?): Boolean

    /**
     * 公开put当前的channel id参数
     */
    companion object {
        /**
         * 当前选中的channel id
         */
        var channelId: Int? = null
    }
}
