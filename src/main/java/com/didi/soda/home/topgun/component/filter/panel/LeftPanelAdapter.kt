/*
 * Drives the left column of a linked filter panel: one row per component, one row highlighted as
 * selected, and a badge showing how many options of that component are chosen. setFilterModel
 * replaces the rows and rebuilds the per-type counts, and setSelectedCount updates a single type
 * later. setSelectedPosition rebinds only the old and new rows. Binding a row routes its clicks to
 * onItemClick and reports its first exposure. scrollToPosition does nothing until setRecyclerView
 * has been called.
 */
package com.didi.soda.home.topgun.component.filter.panel

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.model.FilterModel
import databinding.CustomerFilterLinkedPanelLeftItemBinding

/**
 * <p>描述：左侧栏试配器
 */
internal class LeftPanelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the adapter position of a tapped row; when null, a tap only makes the
     * HomeOmegaHelper call.
     */
    var onItemClick: ((position: Int) -> Unit)? = null

    // 已经选择的条目信息
    private var selectedPosition = 0

    private val componentModels: MutableList<FilterModel.FilterComponentModel> = ArrayList()

    /**
     * Kept only so scrollToPosition can reach the layout manager.
     */
    private var recyclerView: RecyclerView? = null

    // 各个一级分类选了多少项
    private var selectedCounts: SparseArray<Int> = SparseArray()

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * Counts are written per component type, so a later component with the same type overwrites
     * the earlier count; types missing from the new model keep their old counts unless
     * clearSelectedCounts runs first.
     */
    fun setFilterModel(filterModel: FilterModel?) {
        componentModels.clear()
        filterModel?.k?.let {
            componentModels.addAll(it)
        }


        filterModel?.k?.forEach {
            if (it == null) return@forEach
            val type = it.mType
            // For items selected, unselected, selected the count is 2; null items count as
            // unselected.
            val selectedCount = it.mItems?.filter {
                it?.mIsSelected == true
            }?.size
            selectedCounts.put(type, selectedCount)
        }
        // A full refresh is needed because both the rows and the counts may have changed.
        notifyDataSetChanged()
    }

    /**
     * @function 清除各分类的选中数量
     */
    fun clearSelectedCounts() {
        // Sends no notify, so badges keep showing old numbers until their rows are rebound.
        selectedCounts.clear()
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without attaching, because RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.customer_filter_linked_panel_left_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        @NonNull holder: RecyclerView.ViewHolder,
        @SuppressLint("RecyclerView") position: Int
    ) {
        val componentModel = componentModels[position]
        (holder as? ViewHolder)?.let {
            // Selection is read from selectedPosition at bind time, which is why
            // setSelectedPosition must rebind both affected rows.
            it.updateItem(componentModel, position == selectedPosition)
            it.itemView.setOnClickListener { view ->
                onItemClick?.invoke(position)
                HomeOmegaHelper.getInstance().trackSidePanelTabClick(
                    componentModel.mTitle, position.toString(),
                    componentModel.mType.toString()
                )

            }
            // Runs on every bind, but reportExposure returns early once the model is flagged.
            reportExposure(componentModel, position)
        }
    }


    fun setSelectedPosition(position: Int) {
        // The same position is a no-op; moving from 0 to 3 rebinds row 0 as unselected and row 3
        // as selected.
        if (position == selectedPosition) {
            return
        }
        val oldPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

    override fun getItemCount(): Int {
        return componentModels.size
    }

    internal inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: CustomerFilterLinkedPanelLeftItemBinding =
            CustomerFilterLinkedPanelLeftItemBinding.bind(itemView)

        fun updateItem(componentModel: FilterModel.FilterComponentModel?, isSelected: Boolean) {
            // A null model hides the row instead of leaving content from a recycled row.
            if (componentModel == null) {
                itemView.visibility = View.GONE
                return
            }
            // Visibility is restored because a recycled holder may still be GONE from an earlier
            // null model.
            if (itemView.visibility != View.VISIBLE) {
                itemView.visibility = View.VISIBLE
            }
            if (!isSelected) {
                changeUnselectedStatus(componentModel)
            } else {
                changeSelectedStatus(componentModel)
            }
        }


        /**
         * The selected and unselected paths each set background, indicator, title, color, typeface
         * and badge, so a recycled holder carries no leftover state from its previous row.
         */
        private fun changeSelectedStatus(componentModel: FilterModel.FilterComponentModel) {
            binding.root.setBackgroundColor(DimenUtil.getColor(com.didi.go_design.R.color.go_alias_color_background_primary))
            binding.indicator.visibility = View.VISIBLE
            binding.titleText.text = componentModel.mTitle
            binding.titleText.setTextColor(DimenUtil.getColor(com.didi.go_design.R.color.go_alias_color_content_primary))
            binding.titleText.setTypeface(2);
            handleFilterCountState(componentModel)
        }

        private fun changeUnselectedStatus(componentModel: FilterModel.FilterComponentModel) {
            binding.root.setBackgroundColor(DimenUtil.getColor(R.color.transparent))
            binding.indicator.visibility = View.GONE
            binding.titleText.text = componentModel.mTitle
            binding.titleText.setTextColor(DimenUtil.getColor(com.didi.go_design.R.color.go_alias_color_background_overlay))
            binding.titleText.setTypeface(0);
            handleFilterCountState(componentModel)
        }

        private fun getSelectedCount(componentModel: FilterModel.FilterComponentModel): Int {
            // Types never counted fall back to 0, which hides the badge.
            return selectedCounts.get(componentModel.mType) ?: 0
        }

        private fun handleFilterCountState(componentModel: FilterModel.FilterComponentModel) {
            val selectedCount = getSelectedCount(componentModel)
            // A count of 0 hides the badge and clears its text; a count of 3 shows "3".
            if (selectedCount == 0) {
                binding.countText.text = ""
                binding.countText.visibility = View.GONE
            } else {
                binding.countText.text = selectedCount.toString()
                binding.countText.visibility = View.VISIBLE
            }
        }
    }

    private fun reportExposure(
        componentModel: FilterModel.FilterComponentModel,
        position: Int
    ) {
        // The flag lives on the model rather than the holder, so rebinding or recycling the row
        // does not repeat the report for the same model.
        if (componentModel.isExposed) {
            return
        }
        componentModel.isExposed = true
        HomeOmegaHelper.getInstance().trackSidePanelTabShow(
            componentModel.mTitle, position.toString(),
            componentModel.mType.toString()
        )
    }

    fun scrollToPosition(position: Int) {
        // Returns silently when there is no recycler view or its layout manager is not linear;
        // offset 0 puts the row at the top edge.
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    fun setSelectedCount(componentType: Int, selectedCount: Int) {
        // Updates only the stored count; the caller must notify or rebind for the badge to change.
        selectedCounts.put(componentType, selectedCount)
    }

}
