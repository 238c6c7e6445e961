/*
 * Renders one payment-method group as child item modules inside llContainer and passes
 * IPayMethodModule calls on to them. bindData stores the group and rebuilds the children. Visible
 * items are always built. Hidden items are built only when folding is off; otherwise a show-more
 * row takes their place, and its click turns folding off and rebuilds. initFoldFlag has to run
 * before bindData, because updateChildModule reads needFold. Only children that implement
 * IPayMethodModule are kept for forwarding and detach.
 */
package com.didi.global.fintech.cashier.estimate.module.base

import android.view.ViewGroup

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.cashier.estimate.model.PayMethodGroupData
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.global.fintech.cashier.estimate.model.ext.isSelected
import com.didi.global.fintech.cashier.estimate.module.IPayMethodModule
import com.didi.global.fintech.cashier.estimate.module.factory.GroupModuleFactory
import com.didi.global.fintech.cashier.estimate.module.item.ShowMoreItemModule
import com.didi.global.fintech.cashier.estimate.utils.PaySelUtils
import com.didi.payment.base.ui.module.BizModule

abstract class GroupBaseModule(val activity: FragmentActivity, parentView: ViewGroup, resId: Int) : BizModule<PayMethodGroupData>(activity, parentView, resId, activity, activity), IPayMethodModule {

    lateinit var llContainer: LinearLayoutCompat
    // 用于控制折叠
    private var needFold = false

    /**
     * Rebuilt on every updateChildModule; children that do not implement the interface, and the
     * show-more row, are never stored here.
     */
    private val itemModules = ArrayList<IPayMethodModule>()

    var groupData: PayMethodGroupData? = null

    /**
     * Detaches only the stored children, so rows built without IPayMethodModule are not detached
     * by this loop.
     */
    override fun detach() {
        super.detach()
        for (module in itemModules) {
            if (module is BizModule<*>) {
                module.detach()
            }
        }
    }

    fun initFoldFlag(groupData: PayMethodGroupData, pendingClkItem: PayMethodItemData?) {
        // The group folds only when hidden items exist and none of them is selected or shares a
        // channel with the pending click. For example, with hidden [A, B] and B selected, the
        // result is false. The return leaves the whole method, which skips the pending check.
        this.needFold = !groupData.hideItemLst.isNullOrEmpty()
        groupData.hideItemLst?.forEach {
            if (it.isSelected()) {
                this.needFold = false;
                return;
            }
        }
        pendingClkItem?.let { pendingItem ->
            groupData.hideItemLst?.forEach {
                if (PaySelUtils.isSameChannel(it, pendingItem)) {
                    this.needFold = false;
                    return;
                }
            }
        }
    }

    /**
     * True as soon as any child is selectable; with no children the group is not selectable.
     */
    override fun isSelectable(): Boolean {
        for (module in itemModules) {
            if (module.isSelectable()) {
                return true
            }
        }
        return false
    }

    /**
     * Every child gets the same target, and each child decides for itself whether the target
     * concerns it.
     */
    override fun performClick(targetItem: PayMethodItemData) {
        for (module in itemModules) {
            module.performClick(targetItem)
        }
    }

    override fun refreshUI() {
        for (module in itemModules) {
            module.refreshUI()
        }
    }

    fun updateChildModule() {
        // Views and the module list are cleared first so that repeated rebuilds, such as after
        // expendAll, do not duplicate rows.
        llContainer.removeAllViews();
        itemModules.clear()
        groupData?.showItemLst?.forEach {
            val itemModule = GroupModuleFactory.getItemModule(activity, llContainer, it)
            itemModule.bindData(it)
            if (itemModule is IPayMethodModule) {
                this.itemModules.add(itemModule)
            }
        }
        if (needFold) {
            // The index falls back to 0 when no group is bound; the last argument is true when the
            // group has no visible items.
            val showMoreModule = ShowMoreItemModule.create(activity, llContainer, groupData?.index
                    ?: 0, groupData?.showItemLst.isNullOrEmpty())
            showMoreModule.onItemClickListener = onShowMoreClickListener
            // The show-more row is not added to itemModules, so it receives no forwarded clicks or
            // refreshes.
            showMoreModule.bindData(Unit)
        } else {
            groupData?.hideItemLst?.forEach {
                val itemModule = GroupModuleFactory.getItemModule(activity, llContainer, it)
                itemModule.bindData(it)
                if (itemModule is IPayMethodModule) {
                    itemModules.add(itemModule)
                }
            }
        }
    }

    override fun bindData(data: PayMethodGroupData, type: Int) {
        this.groupData = data
        this.updateChildModule()
    }

    private val onShowMoreClickListener = object : ShowMoreItemModule.OnItemClickListener {
        // Unfolds until initFoldFlag is called again, then rebuilds all rows including the hidden
        // ones.
        override fun expendAll() {
            needFold = false
            updateChildModule()
        }
    }
}
