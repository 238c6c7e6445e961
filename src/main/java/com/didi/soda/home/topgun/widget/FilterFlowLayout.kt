/*
 * Shows a wrapping row of selectable filter chips and keeps their selection rules. setFilterItem
 * builds one GridItem per FilterItemRvModel and routes each item's selection callback to
 * onItemSelectionChanged. That method clears conflicting items, then notifies the click listener
 * and the FilterChangedListener. The BusinessBinderLogic methods count, compare, reset and save
 * selection by reading each item's view state, so models only catch up when syncSelectedState
 * runs.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import com.didi.go_design.R
import com.didi.nova.assembly.ui.flowlayout.NovaFlowLayout
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.model.FilterModel.FilterItemRvModel
import com.didi.soda.home.topgun.widget.FilterGridLayout.GridItem
import com.didi.soda.home.topgun.widget.FilterGridLayout.GridItemBR
import qd.BusinessBinderLogic
import qd.FilterChangedListener

/**
 * 过滤器flowlayout
 */
class FilterFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NovaFlowLayout(context, attrs), BusinessBinderLogic {
    /**
     * Rebuilt by setFilterItem in display order. Counts and resets read each item's isSelected
     * here, not the model's mIsSelected.
     */
    val mItemList = ArrayList<GridItem>()
    private var mOnClickFilterItemListener: ((FilterItemRvModel, Boolean) -> Unit)? = null

    // 设置过滤项时，回调每一项的模型及其初始选中状态
    private var mOnSWFilterItemListener: ((FilterItemRvModel, Boolean) -> Unit)? = null
    /**
     * Handed back unchanged to FilterChangedListener. It stays 1 until setFilterItem sets it.
     */
    private var mFilterComponentType = 1

    override fun getFilterItemCountInModule(): Int {
        return mItemList.count { it.isSelected }
    }

    override fun getItemModels(): List<FilterItemRvModel> {
        val list = arrayListOf<FilterItemRvModel>()
        mItemList.forEach {
            val model = it.getItemRvModel()
            if (model != null) {
                list.add(model)
            }
        }
        return list
    }

    /**
     * Each item needs a model whose mIsDefault equals its current view state. An item without a
     * model makes the result false, and an empty list gives true.
     */
    override fun isAllDefault(): Boolean {
        return mItemList.all {
            it.getItemRvModel()?.let { model ->
                it.isSelected == model.mIsDefault
            } ?: false
        }
    }

    override fun syncSelectedState() {
        saveSelectedState()
    }

    /**
     * Copies the view state into the models, so mIsSelected lags the chips until this is called.
     */
    fun saveSelectedState() {
        mItemList.forEach {
            it.getItemRvModel()?.mIsSelected = it.isSelected
        }
    }

    override fun resetToDefault() {
        reset()
    }

    /**
     * Items without a model are shown unselected.
     */
    fun reset() {
        mItemList.forEach {
            it.setViewSelected(it.getItemRvModel()?.mIsDefault ?: false)
        }
    }

    private var mOnFilterChangedListener: FilterChangedListener? = null


    /**
     * Set mOnSWFilterItemListener before calling this, because it fires once per item here with
     * the state the new item starts in. A call made later gets no replay.
     */
    public fun setFilterItem(componentType: Int, filterItemRvModelList: List<FilterItemRvModel>) {
        mItemList.clear()
        removeAllViews()
        mFilterComponentType = componentType
        filterItemRvModelList.forEach {
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            var gi: GridItem
            // The two branches differ only in margins and in which GridItem type wraps the model.
            if (GlobalContext.isBrazil()) {
                layoutParams.setMargins(0, 0, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_16), DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20))
                gi = GridItemBR(this, it) { item -> onItemSelectionChanged(item) }
            } else {
                layoutParams.setMargins(0, DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12), DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20), DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12))
                gi = GridItem(this, it) { item -> onItemSelectionChanged(item) }
            }
            mItemList.add(gi)
            addView(gi.itemView, layoutParams)
            mOnSWFilterItemListener?.invoke(it, gi.isSelected)
        }
    }

    fun setOnClickFilterItemListener(listener: (FilterItemRvModel, Boolean) -> Unit) {
        mOnClickFilterItemListener = listener
    }

    fun setOnFilterChangedListener(listener: FilterChangedListener) {
        mOnFilterChangedListener = listener
    }

    fun setOnSWFilterItemListener(listener: (FilterItemRvModel, Boolean) -> Unit) {
        mOnSWFilterItemListener = listener
    }


    /**
     * A selected single-choice item clears every other item. A multi-choice item clears only
     * single-choice items. If the clicked model has a batch id, selecting it also clears items
     * sharing that id. For example, with single A and multi B and C both in batch id X, selecting
     * B clears A and C.
     */
    fun onItemSelectionChanged(gridItem: GridItem?) {
        //区分item是单选还是多选
        gridItem ?: return
        gridItem.getItemRvModel() ?: return

        // True only when mBatchId is non-null and non-empty, so models without a batch never
        // exclude one another.
        val isMutualExclusionTip = gridItem.getItemRvModel()?.let {
            val batchId = it.mBatchId
            batchId != null && batchId.isNotEmpty()
        } == true
        for (item in mItemList) {
            if (item == gridItem) {
                continue
            }
            if (gridItem.isMultipleChoice() == false) {
                //当你点击的是单选的Item
                item.setViewSelected(false)
            } else if (item.isMultipleChoice() == false) {
                //当你点击的是多选Item，此时前面有单选的Item存在，取消单选Item的选中状态
                item.setViewSelected(false)
            }

            //当你点击的是互斥项
            if (gridItem.isSelected && isMutualExclusionTip) {
                if (TextUtils.equals(gridItem.getItemRvModel()?.mBatchId, item.getItemRvModel()?.mBatchId)) {
                    item.setViewSelected(false)
                }
            }
        }
        mOnClickFilterItemListener?.let { listener ->
            gridItem.getItemRvModel()?.let { listener.invoke(it, gridItem.isSelected) }
        }
        // Sends the count taken after the clearing above, so it reflects the final state.
        mOnFilterChangedListener?.onFilterChanged(mFilterComponentType, getFilterItemCountInModule())

    }


}
