/*
 * Host callbacks close the page with an integer pay result and launch activities, with or without
 * a request code.
 */
package com.didi.global.fintech.cashier.core.contract

import android.content.Intent

interface IGlobalCashierCallback {

  /**
   * 关闭页面
   */
  fun onClose(payResult: Int)

  /**
   * 跳转
   */
  fun onCallStartActivity(intent: Intent?)
  fun onCallStartActivityForResult(intent: Intent, requestCode: Int)
}
