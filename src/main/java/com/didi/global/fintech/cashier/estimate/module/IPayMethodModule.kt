/*
 * Contract shared by group and item modules, so that a group can forward selectability checks,
 * clicks and refreshes to its children.
 */
package com.didi.global.fintech.cashier.estimate.module

import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData

interface IPayMethodModule {
    /**
     * 是否可被选中
     * @return
     */
    fun isSelectable(): Boolean

    /**
     * 设置当前点击的item
     * @param targetItem 当前点击item
     */
    fun performClick(targetItem: PayMethodItemData)

    /**
     * 选中态刷新，主要刷新当前选中Item的状态
     */
    fun refreshUI()
}
