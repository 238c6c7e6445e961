package com.didi.global.fintech.cashier.core.api

/**
 * Shows and hides the loading of a cashier flow.
 */
interface ICashierOperateProcessor : ICashierBaseProcessor {
    /**
     * duration in milliseconds; 0 keeps it until dismissLoading.
     */
    fun loading(cancelable: Boolean, duration: Long = 0L)

    fun dismissLoading()
}
