/*
 * A header binder that adds click handling by header view type and title updates.
 */
package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.ui.HeaderViewType
import com.didi.global.fintech.cashier.ui.IGlobalCashierHeaderViewHolder

interface IGlobalCashierHeaderViewBinder : IGlobalCashierBaseViewBinder<IGlobalCashierHeaderViewHolder> {

  fun onHeaderViewClick(type: HeaderViewType)

  /**
   * showRule defaults to false when only a title is given.
   */
  fun updateTitle(title: String?, showRule: Boolean = false)
}
