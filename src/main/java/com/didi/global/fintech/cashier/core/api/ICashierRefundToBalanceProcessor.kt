/*
 * One callback receives the result of setting the refund order and the other receives the refund
 * window info; both responses are non-null.
 */
package com.didi.global.fintech.cashier.core.api

import com.didi.global.fintech.cashier.model.net.response.RefundSetOrderResponse
import com.didi.global.fintech.cashier.model.net.response.RefundToBalanceWindowResponse

/**
 * 退款到钱包
 */
interface ICashierRefundToBalanceProcessor : ICashierBaseProcessor {

  fun onSetRefundOrder(response: RefundSetOrderResponse)

  fun onWindowInfoResponse(response: RefundToBalanceWindowResponse)
}
