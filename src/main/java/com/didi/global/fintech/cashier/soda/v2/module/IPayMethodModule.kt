/*
 * Common contract letting groups and items report selectability, take forwarded clicks, and
 * refresh.
 */
package com.didi.global.fintech.cashier.soda.v2.module

import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData

interface IPayMethodModule {

    fun isSelectable(): Boolean

    fun performClick(targetItem:PayMethodItemData)

    fun refreshUI()
}
