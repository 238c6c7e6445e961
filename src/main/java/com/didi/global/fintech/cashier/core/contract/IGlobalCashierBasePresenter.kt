/*
 * The base presenter collects view binders and reacts to back presses and header-right clicks.
 */
package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.ui.IGlobalCashierBaseViewHolder

interface IGlobalCashierBasePresenter : IPresenter<IGlobalCashierBaseView> {

  fun addViewBinder(viewBinder: IGlobalCashierBaseViewBinder<out IGlobalCashierBaseViewHolder>): Boolean

  /**
   * 触发回退事件
   */
  fun onBackPressed(type: String?)

  /**
   * 头右侧点击
   */
  fun onHeadRightClick()

  /**
   * These are the values for onBackPressed's type, telling a hardware back key from the header
   * back button; type is nullable, so null can also arrive.
   */
  companion object {

    /**
     * 返回类型：按键
     */
    const val BACK_TYPE_KEY = "key"

    /**
     * 返回类型，头部返回按钮
     */
    const val BACK_TYPE_HEADER = "header"
  }
}
