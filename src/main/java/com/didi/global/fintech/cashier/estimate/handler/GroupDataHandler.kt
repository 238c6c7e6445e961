/*
 * Distributes page items into the configured groups and puts every unclaimed item into one extra
 * trailing group. Each group takes its items out of a copy of the item list, so an item lands in
 * at most one group and the page's own list is left unchanged. Groups left with neither shown nor
 * hidden items are dropped last.
 */
package com.didi.global.fintech.cashier.estimate.handler

import com.didi.global.fintech.cashier.estimate.model.PayMethodGroupData
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.PayMethodPageData

internal class GroupDataHandler : IHandler {
    override fun process(pageData: PayMethodPageData) {
        // 切分出一组，收敛到展示区，这里一定是先处理前端配置带下来组的展示和隐藏，最后再统一单独处理需要合并的未分配组、
        //临时copy一个集合，一遍游历，不修改原集合
        val otherItems = ArrayList(pageData.itemDataLst)
        pageData.groupDataLst?.forEachIndexed { groupIndex, groupData ->
            groupData.index = groupIndex
            // Shown items are claimed before hidden ones, so an index listed in both ends up
            // shown.
            groupData.updateShowItems(otherItems)
            groupData.updateHideItems(otherItems)
        }
        if (otherItems.isNotEmpty()) {
            // 生成otherGroupData组
            val otherGroupData = PayMethodGroupData()
            // The extra group takes the next index, e.g. two configured groups give it index 2.
            // Indices are assigned before empty groups are removed, so the remaining indices may
            // skip numbers.
            otherGroupData.index = pageData.groupDataLst?.size ?: 0
            otherGroupData.showItemLst = otherItems
            otherItems.forEachIndexed { itemIndex, _ ->
                otherItems[itemIndex].isOtherGroup = true
                otherItems[itemIndex].groupIndex = otherGroupData.index
            }
            if (pageData.groupDataLst == null) {
                pageData.groupDataLst = ArrayList()
            }
            pageData.groupDataLst?.add(otherGroupData)
        }
        // 移除掉空组
        val iterator = pageData.groupDataLst?.iterator()
        while (iterator?.hasNext() == true) {
            val next = iterator.next()
            if (next.showItemLst != null && next.showItemLst!!.isNotEmpty()) {
                continue
            }
            if (next.hideItemLst != null && next.hideItemLst!!.isNotEmpty()) {
                continue
            }
            // 到这里列表为空
            iterator.remove()
        }
    }

}
