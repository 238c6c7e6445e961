package com.didi.global.fintech.cashier.model

import com.didi.global.fintech.cashier.model.net.response.FailedDetail

/**
 * A failed cashier request: [NET_ERROR] when no answer came, else the server's errno with the
 * title and message to show and, for a failed payment, its detail.
 */
class CashierError(
    val errno: Int,
    val title: String?,
    val message: String?,
    private val failedDetail: FailedDetail? = null
) {

    fun getFailedDetail(): FailedDetail? = failedDetail

    companion object {
        @JvmField
        val NET_ERROR = CashierError(-1, null, null)
    }
}
