/*
 * Builds one group module per group of a tab page into a parent view, and fans selectability
 * checks, clicks and refreshes out to every group built.
 */
package com.didi.global.fintech.cashier.soda.v2.module

import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.TabPageData
import com.didi.global.fintech.cashier.soda.v2.module.base.GroupBaseModule
import com.didi.global.fintech.cashier.soda.v2.module.factory.GroupModuleFactory

class SodaGroupModuleMgr {

    private val groupModules: ArrayList<GroupBaseModule> = arrayListOf()

    fun addModule(activity: FragmentActivity, parentView: ViewGroup, pageData: TabPageData?) {
        val groupLst = pageData?.groupDataLst
        // An absent or empty group list returns before clearing, so the previous page's views and
        // modules stay in place.
        if (groupLst.isNullOrEmpty()) {
            return
        }
        parentView.removeAllViews()
        // Old modules are detached, not just dropped, before the new set is built.
        groupModules.forEach(GroupBaseModule::detach)
        groupModules.clear()

        pageData?.groupDataLst?.forEach { data ->
            val module = GroupModuleFactory.getGroupModule(activity, parentView, data)
            // Fold state must be set before bindData, because binding builds the rows from it.
            module.initFoldFlag(data)
            module.bindData(data)
            groupModules.add(module)
        }
    }

    fun hasSelectablePayItem(): Boolean = groupModules.any(IPayMethodModule::isSelectable)

    fun performClick(itemData: PayMethodItemData) {
        groupModules.forEach {
            it.performClick(itemData)
        }
    }

    fun updateUI() {
        groupModules.forEach(GroupBaseModule::refreshUI)
    }
}
