/*
 * Implementers receive the Adyen 3DS details outcome; the success callback defaults to a no-op, so
 * only the error callback must be overridden.
 */
package com.didi.global.fintech.cashier.core.api

import com.didi.global.fintech.cashier.model.CashierError
import com.didi.global.fintech.cashier.model.net.response.ThreedsErrorModel

/**
 * 用于对 Adyen 3ds 协议的回调处理
 * 分2个结果
 * 1、成功
 * 2、业务错误
 */
interface ICashier3DSProcessor : ICashierBaseProcessor {

  fun onAdyen3DSDetailsSuccess() = Unit

  /**
   * threedsError may be null, so handlers must work from the CashierError alone.
   */
  fun onAdyen3DSDetailsBizError(error: CashierError, threedsError: ThreedsErrorModel?)
}
