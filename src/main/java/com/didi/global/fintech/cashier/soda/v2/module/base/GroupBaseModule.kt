/*
 * Base for modules that show one payment-method group as rows inside llContainer, with some rows
 * optionally collapsed behind a show-more row. initFoldFlag decides whether to fold, then bindData
 * builds the item modules. isSelectable, performClick and refreshUI are forwarded to those item
 * modules. Expanding through the show-more row rebuilds the rows with the hidden items included.
 */
package com.didi.global.fintech.cashier.soda.v2.module.base

import android.view.ViewGroup

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.cashier.soda.v2.model.PayMethodGroupData
import com.didi.global.fintech.cashier.soda.v2.model.PayMethodItemData
import com.didi.global.fintech.cashier.soda.v2.model.ext.isSelected
import com.didi.global.fintech.cashier.soda.v2.module.IPayMethodModule
import com.didi.global.fintech.cashier.soda.v2.module.factory.GroupModuleFactory
import com.didi.global.fintech.cashier.soda.v2.module.item.ShowMoreItemModule
import com.didi.payment.base.ui.module.BizModule

/**
 * 分组类型的模块基类
 */
abstract class GroupBaseModule(
    val activity:FragmentActivity,
    parentView: ViewGroup,
    resId: Int
) : BizModule<PayMethodGroupData>(activity,parentView,resId,activity,activity), IPayMethodModule {

    /**
     * Must be assigned before bindData, because updateChildModule reads it and reading an unset
     * lateinit throws.
     */
    lateinit var llContainer:LinearLayoutCompat

    private var groupData: PayMethodGroupData? = null
    private var needFold: Boolean = false
    /**
     * Only item modules that implement IPayMethodModule are kept, so other item modules receive no
     * forwarded calls and are not detached.
     */
    private val itemModules: ArrayList<IPayMethodModule> = arrayListOf()

    private val onShowMoreClickListener = object : ShowMoreItemModule.OnItemClickListener {
        override fun expendAll() {
            // Writing isClkShowAll back to the data keeps the group expanded when initFoldFlag
            // runs again on the same data.
            groupData?.isClkShowAll = true
            needFold = false

            updateChildModule()
        }
    }

    fun addItemModule(itemData: PayMethodItemData) {
        val itemModule = GroupModuleFactory.getItemModule(activity, llContainer, itemData)
        itemModule.bindData(itemData)
        if (itemModule is IPayMethodModule) {
            itemModules.add(itemModule)
        }
    }

    override fun detach() {
        super.detach()
        itemModules.forEach {
            if (it is BizModule<*>) {
                it.detach()
            }
        }
    }

    /**
     * Folds only when hidden items exist, none of them is selected, and the group has not already
     * been expanded. For example, two unselected hidden items set needFold to true, while a
     * selected hidden item marks the group as expanded so that the selection stays visible.
     */
    fun initFoldFlag(groupData: PayMethodGroupData) {
        if (groupData.isClkShowAll) {
            needFold = false
            return
        }
        groupData.hideItemLst?.forEach {
            if (it.isSelected()) {
                needFold = false
                groupData.isClkShowAll = true
                return
            }
        }
        needFold = groupData.hideItemLst.isNotEmpty()
    }

    override fun bindData(data: PayMethodGroupData, type: Int){
        this.groupData = data
        updateChildModule()
    }

    override fun isSelectable(): Boolean {
        return itemModules.any(IPayMethodModule::isSelectable)
    }

    override fun performClick(targetItem: PayMethodItemData) {
        itemModules.forEach {
            it.performClick(targetItem)
        }
    }

    override fun refreshUI() {
        itemModules.forEach {
            it.refreshUI()
        }
    }

    /**
     * 刷新支付方案子域
     */
    fun updateChildModule(){
        llContainer.removeAllViews()
        itemModules.clear()

        groupData?.showItemLst?.forEach {
            addItemModule(it)
        }
        //显示展开入口
        if(needFold){
            val listEmpty = groupData?.showItemLst.isNullOrEmpty()
            ShowMoreItemModule.create(activity,llContainer,groupData?.name ?: "",listEmpty)
                .apply {
                    onItemClickListener = onShowMoreClickListener
                }
                .bindData(Unit)
        }else{
            groupData?.hideItemLst?.forEach {
                addItemModule(it)
            }
        }
    }
}
