/*
 * Passes one polling response through a ViewModel, and each response can be read only once,
 * because getPollingData returns the stored value and then clears it to null.
 */
package com.didi.global.fintech.cashier.core.vm

import androidx.lifecycle.ViewModel
import com.didi.global.fintech.cashier.model.net.response.PayStatusResponse

/**
 * 存储轮询数据
 */
class PayFlowPollingDataVM : ViewModel() {
    private var pollingData: PayStatusResponse? = null

    fun getPollingData(): PayStatusResponse? {
        return pollingData.also { pollingData = null }
    }

    fun setPollingData(resp: PayStatusResponse?) {
        pollingData = resp
    }
}
