/*
 * A binder attaches a view holder, then fills, validates and shows or hides it; viewBind returns
 * the binder so calls can be chained.
 */
package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.ui.IGlobalCashierBaseViewHolder

interface IGlobalCashierBaseViewBinder<T : IGlobalCashierBaseViewHolder> {

  fun viewBind(holder: T?): IGlobalCashierBaseViewBinder<T>

  fun setupView(data: Any?)

  fun visible(enable: Boolean)

  fun validate(data: Any?): Boolean

  fun defaultVisible(): Boolean
}
