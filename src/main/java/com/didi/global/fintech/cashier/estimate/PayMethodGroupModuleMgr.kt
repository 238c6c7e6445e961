/*
 * Builds one group module per group in the page data through a factory into a shared parent view,
 * keeps them in a list, and forwards selection checks, clicks and UI refreshes to the modules in
 * that list. addModule must run first, or the other methods act on an empty list.
 */
package com.didi.global.fintech.cashier.estimate

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.PayMethodPageData
import com.didi.global.fintech.cashier.estimate.module.base.GroupBaseModule
import com.didi.global.fintech.cashier.estimate.module.factory.GroupModuleFactory

/**
 * 管理组模块
 */
class PayMethodGroupModuleMgr {

    private val groupModules = ArrayList<GroupBaseModule>()

    fun addModule(
            activity: FragmentActivity,
            parentView: ViewGroup,
            pageData: PayMethodPageData
    ) {
        // Returns early on empty item or group data, so the earlier views and modules stay in
        // place.
        if (pageData.itemDataLst.isEmpty()) {
            return
        }
        if (pageData.groupDataLst == null || pageData.groupDataLst!!.isEmpty()) {
            return
        }

        // Tears down the old views and modules first, so a rebuild replaces them rather than
        // appending.
        parentView.removeAllViews()
        for (module in groupModules) {
            module.detach()
        }
        groupModules.clear()

        pageData.groupDataLst?.forEach {
            val module = GroupModuleFactory.getGroupModule(activity, parentView, it)
            // Fold state is set from the group and the pending clicked item before data is bound.
            module.initFoldFlag(it, pageData.pendingClkItem)
            module.bindData(it)
            groupModules.add(module)
        }
    }

    /**
     * 如果列表中有可用渠道，则返回true
     */
    fun hasSelectablePayItem(): Boolean {
        for (baseModule in groupModules) {
            if (baseModule.isSelectable()) {
                return true
            }
        }
        return false
    }

    fun performClick(itemData: PayMethodItemData) {
        for (module in groupModules) {
            // Every module receives the click, not only the first that matches.
            module.performClick(itemData)
        }
    }

    fun updateUI() {
        for (baseModule in groupModules) {
            baseModule.refreshUI()
        }
    }
}
