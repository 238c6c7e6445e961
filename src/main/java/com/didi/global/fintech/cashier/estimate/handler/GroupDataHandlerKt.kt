/*
 * Two extensions let a group claim items from a shared working list by matching each item's
 * commonCfg payToolIndex against the group's configured index lists. Claimed items are removed
 * from that list and tagged with the group's index and a fold flag, so later groups and the
 * leftover group never see them.
 */
package com.didi.global.fintech.cashier.estimate.handler

import com.didi.global.fintech.cashier.estimate.model.PayMethodGroupData
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData

/**
 * 更新隐藏项信息
 */
internal fun PayMethodGroupData.updateHideItems(otherItems: MutableList<PayMethodItemData>) {
    // With no configured hide indexes, the existing hideItemLst stays as it is. Otherwise it is
    // rebuilt from an empty list.
    if (!groupCommonCfg?.hideIndexLst.isNullOrEmpty()) {
        hideItemLst = ArrayList()
        groupCommonCfg?.hideIndexLst?.let {
            // The outer loop follows the configured order, and the result list keeps that order.
            // For example, indexes [3,1] over items with payToolIndex 1, 2, 3 yield [item3, item1]
            // and leave item2. Several items that share one index are all taken.
            for (index in it) {
                val iterator = otherItems.iterator()
                while (iterator.hasNext()) {
                    val otherItem = iterator.next()
                    val item =
                        otherItem
                    if (item.commonCfg?.payToolIndex == index) {
                        otherItem.groupIndex = this@updateHideItems.index
                        otherItem.isFoldFlag = true
                        hideItemLst?.add(otherItem)
                        iterator.remove()
                    }
                }
            }
        }
    }
}


/**
 * 更新显示项信息
 */
internal fun PayMethodGroupData.updateShowItems(otherItems: MutableList<PayMethodItemData>) {
    if (!groupCommonCfg?.showIndexLst.isNullOrEmpty()) {
        showItemLst = ArrayList()
        groupCommonCfg?.showIndexLst?.let {
            for (index in it) {
                val iterator = otherItems.iterator()
                while (iterator.hasNext()) {
                    val otherItem = iterator.next()
                    val item =
                        otherItem
                    if (item.commonCfg?.payToolIndex == index) {
                        otherItem.groupIndex = this@updateShowItems.index
                        otherItem.isFoldFlag = false
                        showItemLst?.add(otherItem)
                        iterator.remove()
                    }
                }
            }
        }
    }
}
