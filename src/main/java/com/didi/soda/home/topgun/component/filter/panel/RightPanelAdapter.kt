/*
 * Shows a list of filter components as rows of a RecyclerView, giving each row one of three
 * layouts: a single-line container, a flow container or a grid container. updateData replaces
 * every row and stores the panel type. getItemViewType maps each component to a layout,
 * onCreateViewHolder inflates that layout, and onBindViewHolder fills it and passes the bound
 * container to viewBoundCallback. Each holder forwards selection changes from its container to
 * filterChangedListener. Each holder also registers every item view with observeExposure, whose
 * callback uses the stored panel type to choose between two tracking calls. viewBoundCallback is
 * read at bind time, but filterChangedListener is read only when a change fires.
 */
package com.didi.soda.home.topgun.component.filter.panel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.model.FilterModel
import databinding.CustomerHomeFilterLinkedPanelFlowLayoutBinding
import databinding.CustomerHomeFilterLinkedPanelGridLayoutBinding
import databinding.CustomerHomeFilterLinkedPanelSingleLineLayoutBinding
import filter.BinderLogic
import filter.BusinessBinderLogic
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker

internal class RightPanelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * The adapter owns this list, and updateData copies the model's components into it. Later
     * edits to the model's own list do not show until updateData runs again.
     */
    private val components = arrayListOf<FilterModel.FilterComponentModel>()
    /**
     * Receives the module type and selected count from any row's container. It is read when the
     * change happens, so it can be assigned after rows are bound.
     */
    var filterChangedListener: ((moduleType: Int, selectedCount: Int) -> Unit)? = null

    /**
     * Starts at 4 and is reset to 4 when the model or its panelType is null. Its only use is
     * choosing which tracking call the exposure callback makes.
     */
    private var pageType = 4

    /**
     * Called on every bind with that row's container, so a recycled holder triggers it again each
     * time it is rebound.
     */
    var viewBoundCallback: ((view: BusinessBinderLogic) -> Unit)? = null
    /**
     * A null model or null component list leaves the adapter empty. No diff is computed, so
     * notifyDataSetChanged redraws every row.
     */
    fun updateData(mode: FilterModel?) {
        pageType = mode?.panelType ?: 4

        components.clear()
        mode?.componentList?.let {
            components.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return components.size
    }

    /**
     * mType 1 is checked first, so a component with mType 1 and mColNum -1 still gets the
     * single-line layout. Every other mColNum, including 0 or values below -1, falls through to
     * the grid.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            components[position].mType == 1 -> {
                FilterItemType.SINGLE_LINE_TYPE.value
            }

            components[position].mColNum == -1 -> {
                FilterItemType.FLOW_TYPE.value
            }

            else -> {
                FilterItemType.GRID_TYPE.value
            }

        }
    }

    /**
     * Dispatches on the holder's class rather than on the view type. A holder of any other class
     * is only logged, and its row stays unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val componentModel = components[position]
        if (holder is SingleLineVH) {
            holder.bindData(componentModel)
            viewBoundCallback?.invoke(holder.binding.singleLineContainer)
        } else if (holder is FlowLayoutVH) {
            holder.bindData(componentModel)
            viewBoundCallback?.invoke(holder.binding.flowLayoutContainer)
        } else if (holder is GridLayoutVH) {
            holder.bindData(componentModel)
            viewBoundCallback?.invoke(holder.binding.gridLayoutContainer)
        } else {
            ErrorTracker.logError(LOG_TAG, "Can not support this holder $holder, position: $position")
        }
    }

    /**
     * Any view type other than the single-line and flow values builds a grid holder, mirroring the
     * else branch of getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == FilterItemType.SINGLE_LINE_TYPE.value -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.customer_home_filter_linked_panel_single_line_layout, parent, false)
                SingleLineVH(view)
            }

            viewType == FilterItemType.FLOW_TYPE.value -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.customer_home_filter_linked_panel_flow_layout, parent, false)
                FlowLayoutVH(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.customer_home_filter_linked_panel_grid_layout, parent, false)
                GridLayoutVH(view)
            }
        }
    }

    companion object {
        const val LOG_TAG = "FilterLinkedPanel"
    }

    /**
     * The binding is attached once, when the holder is created, and is reused every time the
     * holder is rebound.
     */
    inner class SingleLineVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: CustomerHomeFilterLinkedPanelSingleLineLayoutBinding =
            CustomerHomeFilterLinkedPanelSingleLineLayoutBinding.bind(itemView)
        fun bindData(componentModel: FilterModel.FilterComponentModel?) {
            componentModel ?: return
            // An empty or null title, or the literal text "null", hides the title and removes the
            // top padding. Otherwise the title is shown with go_dimen_32 as top padding.
            if (componentModel.mTitle.isNullOrEmpty() || componentModel.mTitle == "null") {
                binding.titleView.text = ""
                binding.titleView.visibility = View.GONE
                DimenUtil.setPadding(binding.root, 0, 0, 0, 0)
            } else {
                binding.titleView.text = componentModel.mTitle
                binding.titleView.visibility = View.VISIBLE
                DimenUtil.setPadding(binding.root, 0, DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_32), 0, 0)
            }
            // Only the single-line container receives mNotAllowEmpty and an extra true flag; the
            // flow and grid containers get just the type and items.
            binding.singleLineContainer.setFilterItem(componentModel.mType, componentModel.mItems, componentModel.mNotAllowEmpty, true)
            // Forwards each change to the adapter's listener as it stands at the moment of the
            // change, not as it stood at bind time.
            binding.singleLineContainer.setOnFilterChangedListener(object : BinderLogic {
                override fun onFilterChanged(moduleType: Int, selectedCount: Int) {
                    filterChangedListener?.invoke(moduleType, selectedCount)
                }
            })

            // Items with no model are skipped. For the rest, the exposure callback sends "1" or
            // "0" for the selected state, and sends empty text in place of a null name or id.
            binding.singleLineContainer.uIItemList.forEach {
                val itemModel = it.itemRvModel
                if (itemModel != null) {
                    observeExposure(itemModel, it.itemView) {
                        // pageType is read when the callback runs, not when it is registered, so
                        // an updateData call in between changes which tracking call is used.
                        if (pageType == 4) {
                            HomeOmegaHelper.getInstance()
                                .trackSidePanelFilterItemShow(if (it.isSelected()) "1" else "0", itemModel.mName ?: "", itemModel.mId ?: "")
                        } else {
                            HomeOmegaHelper.getInstance()
                                .trackFilterItemShow(if (it.isSelected()) "1" else "0", itemModel.mName ?: "", itemModel.mId ?: "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same steps as the single-line holder, but on the flow container, and without the
     * not-empty flag.
     */
    inner class FlowLayoutVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: CustomerHomeFilterLinkedPanelFlowLayoutBinding =
            CustomerHomeFilterLinkedPanelFlowLayoutBinding.bind(itemView)
        fun bindData(componentModel: FilterModel.FilterComponentModel?) {
            componentModel ?: return
            if (componentModel.mTitle.isNullOrEmpty() || componentModel.mTitle == "null") {
                binding.titleView.text = ""
                binding.titleView.visibility = View.GONE
                DimenUtil.setPadding(binding.root, 0, 0, 0, 0)
            } else {
                binding.titleView.text = componentModel.mTitle
                binding.titleView.visibility = View.VISIBLE
                DimenUtil.setPadding(binding.root, 0, DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_32), 0, 0)
            }
            binding.flowLayoutContainer.setFilterItem(componentModel.mType, componentModel.mItems)
            binding.flowLayoutContainer.setOnFilterChangedListener(object : BinderLogic {
                override fun onFilterChanged(moduleType: Int, selectedCount: Int) {
                    filterChangedListener?.invoke(moduleType, selectedCount)
                }
            })

            // The flow container's items come from mItemList and get the same exposure handling as
            // the single-line rows.
            binding.flowLayoutContainer.mItemList.forEach {
                val itemModel = it.itemRvModel
                if (itemModel != null) {
                    observeExposure(itemModel, it.itemView) {
                        if (pageType == 4) {
                            HomeOmegaHelper.getInstance()
                                .trackSidePanelFilterItemShow(if (it.isSelected()) "1" else "0", itemModel.mName ?: "", itemModel.mId ?: "")
                        } else {
                            HomeOmegaHelper.getInstance()
                                .trackFilterItemShow(if (it.isSelected()) "1" else "0", itemModel.mName ?: "", itemModel.mId ?: "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same steps as the other holders, and also sets a column count before the items
     * are set.
     */
    inner class GridLayoutVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: CustomerHomeFilterLinkedPanelGridLayoutBinding =
            CustomerHomeFilterLinkedPanelGridLayoutBinding.bind(itemView)
        fun bindData(componentModel: FilterModel.FilterComponentModel?) {
            componentModel ?: return
            if (componentModel.mTitle.isNullOrEmpty() || componentModel.mTitle == "null") {
                binding.titleView.text = ""
                binding.titleView.visibility = View.GONE
                DimenUtil.setPadding(binding.root, 0, 0, 0, 0)
            } else {
                binding.titleView.text = componentModel.mTitle
                binding.titleView.visibility = View.VISIBLE
                DimenUtil.setPadding(binding.root, 0, DimenUtil.getDimension(com.didi.go_design.R.dimen.go_dimen_32), 0, 0)
            }
            // Falls back to 2 columns when mColNum is 0 or negative. For example, mColNum 3 gives
            // three columns, while mColNum 0 or -5 gives two. A value of -1 reaches this line only
            // together with mType 1, which getItemViewType already sends to the single-line
            // layout.
            binding.gridLayoutContainer.columnCount = if (componentModel.mColNum <= 0) 2 else componentModel.mColNum
            binding.gridLayoutContainer.setFilterItem(componentModel.mType, componentModel.mItems)
            binding.gridLayoutContainer.setOnFilterChangedListener(object : BinderLogic {
                override fun onFilterChanged(moduleType: Int, selectedCount: Int) {
                    filterChangedListener?.invoke(moduleType, selectedCount)
                }
            })

            // The grid's items come from uiItemList and are tracked exactly like the other
            // layouts.
            binding.gridLayoutContainer.uiItemList.forEach {
                val itemModel = it.itemRvModel
                if (itemModel != null) {
                    observeExposure(itemModel, it.itemView) {
                        if (pageType == 4) {
                            HomeOmegaHelper.getInstance()
                                .trackSidePanelFilterItemShow(if (it.isSelected()) "1" else "0", itemModel.mName ?: "", itemModel.mId ?: "")
                        } else {
                            HomeOmegaHelper.getInstance()
                                .trackFilterItemShow(if (it.isSelected()) "1" else "0", itemModel.mName ?: "", itemModel.mId ?: "")
                        }
                    }
                }
            }
        }
    }
}
