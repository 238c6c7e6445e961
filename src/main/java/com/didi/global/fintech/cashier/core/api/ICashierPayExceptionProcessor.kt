/*
 * Reports a payment exception; the behavior response can be null and must be handled.
 */
package com.didi.global.fintech.cashier.core.api

import com.didi.global.fintech.cashier.model.net.response.PayBehaviorResponse

/**
 * 用于处理支付异常
 */
interface ICashierPayExceptionProcessor : ICashierBaseProcessor {

  fun onPayException(response: PayBehaviorResponse?)
}
