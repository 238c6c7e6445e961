package com.didi.global.fintech.cashier.driver_cuenta.model

/**
 * 页面打开模式
 */
internal object PageMode {
  /**
   * 正常模式
   */
  const val NORMAL = 0

  /**
   * 设置模式
   */
  const val SETTING = 1
}
