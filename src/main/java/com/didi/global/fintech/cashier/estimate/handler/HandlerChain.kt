/*
 * Shared singleton pipeline that runs its four handlers in registration order on one page data
 * object, each changing it in place. The order matters because click actions and grouping read
 * flags that earlier handlers wrote.
 */
package com.didi.global.fintech.cashier.estimate.handler

import androidx.annotation.RestrictTo

import com.didi.global.fintech.cashier.estimate.model.PayMethodPageData

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal object HandlerChain : IHandler {

    private var handlers: ArrayList<IHandler> = ArrayList()

    init {
        // 处理余额数据
        handlers.add(BalanceDataHandler())
        // 处理企业付状态
        handlers.add(EnterpriseDataHandler())
        // 客户化点击动作
        handlers.add(ClickActionHandler())
        // 处理分组
        handlers.add(GroupDataHandler())
    }

    override fun process(pageData: PayMethodPageData) {
        for (handler in handlers) {
            handler.process(pageData)
        }
    }
}
