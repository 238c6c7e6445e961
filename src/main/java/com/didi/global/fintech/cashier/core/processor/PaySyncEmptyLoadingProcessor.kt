/*
 * Operate processor whose loading and dismiss calls do nothing, so no loading indicator appears.
 */
package com.didi.global.fintech.cashier.core.processor

import com.didi.global.fintech.cashier.core.api.ICashierOperateProcessor

class PaySyncEmptyLoadingProcessor : ICashierOperateProcessor {
    override fun loading(cancelable: Boolean, duration: Long) {}
    override fun dismissLoading() {}

}
