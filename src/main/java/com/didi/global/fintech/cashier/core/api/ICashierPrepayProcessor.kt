package com.didi.global.fintech.cashier.core.api

import com.didi.global.fintech.cashier.model.net.response.PrepayResponse

/**
 * 用于处理预支付接口的轮询等事件
 */
interface ICashierPrepayProcessor : ICashierBaseProcessor {

  /**
   * 预支付支付中，不做处理
   */
  fun onPrePayNoPolling(prepay: PrepayResponse?) = Unit

  /**
   * 支付成功
   */
  fun onPrePaySuccess(prepay: PrepayResponse?) = Unit

  /**
   * 预支付支付失败
   */
  fun onPrePayFail(errorCode: Int, msg: String?)

  /**
   * 轮询至轮询中断
   */
  fun onPrePayAfterPolling(prepay: PrepayResponse?) = Unit
}
