package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.ui.IGlobalCashierLoadingCircleViewHolder

/**
 * The timer callback defaults to null, so a timeout can end with no handler.
 */
interface IGlobalCashierLoadingCircleViewBinder : IGlobalCashierBaseViewBinder<IGlobalCashierLoadingCircleViewHolder> {

  /**
   * 计时：length
   * @param length 超时时长
   * @param callback 超时回调
   */
  fun timer(length: Int, callback: (() -> Unit)? = null)

  /**
   * 停止计时
   */
  fun stop()
}
