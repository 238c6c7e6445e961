package com.didi.global.fintech.cashier.driver_cuenta.model

/**
 * 提现状态
 */
internal object WithdrawalStatus {
  /**
   * 开始提现
   */
  const val START = 1

  /**
   * 提现提交给银行
   */
  const val SUBMIT_BANK = 2

  /**
   * 提现成功
   */
  const val SUCCESS = 3

  /**
   * 提现失败
   */
  const val FAILED = 4

  /**
   * 提现退回
   */
  const val BOUNCED = 5
}
