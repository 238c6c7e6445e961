package com.didi.global.fintech.cashier.core.api.callback

import com.didi.global.fintech.cashier.base.module.result.CPayResult

/**
 * processor对业务的回调
 */
interface IProcessorBizCallback {
  /**
   * 支付行为监控上报
   */
  fun reqPaymentBehaviorMonitoring(payResult: CPayResult, actionScene: String? = null, actionType: String)
}
