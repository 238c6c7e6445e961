package com.didi.global.fintech.cashier.driver_cuenta.model

/**
 * 时间线节点状态
 */
internal object TimelineStatus {
  /**
   * 进行中
   */
  const val IN_PROGRESS = 1

  /**
   * 已完成
   */
  const val COMPLETED = 2

  /**
   * 待处理
   */
  const val PENDING = 3

  /**
   * 失败
   */
  const val FAILED = 4
}
