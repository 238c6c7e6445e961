/*
 * Contract shared by cashier view holders: supply a layout resource, set up views, toggle
 * visibility.
 */
package com.didi.global.fintech.cashier.ui

import androidx.annotation.LayoutRes

interface IGlobalCashierBaseViewHolder {

    @LayoutRes
    fun layout(): Int

    fun initView()

    fun updateVisible(visible: Boolean)
}
