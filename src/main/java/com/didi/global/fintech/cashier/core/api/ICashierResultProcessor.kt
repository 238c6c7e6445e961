package com.didi.global.fintech.cashier.core.api

import com.didi.global.fintech.cashier.model.net.response.SuccessInfoResponse

/**
 * 用于处理结果页面展示
 */
interface ICashierResultProcessor : ICashierBaseProcessor {

  /**
   * 成功处理
   */
  fun successInfoProcess(response: SuccessInfoResponse)
}
