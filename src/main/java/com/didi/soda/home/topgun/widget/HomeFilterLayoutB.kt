/*
 * Shows a horizontal strip of filter chips plus an optional leading main filter button, bound
 * through bind with a scene code that picks the exposure tracking and tip behavior. bind copies
 * the list into filterModels, which the inner FilterListAdapter reads directly, and then refreshes
 * the whole adapter. Each item bind reports exposure through bindFilterItem or through reset
 * tracking. Clicks on the main button and on chips all go to the single listener set by
 * setFilterClickListener, and chip clicks also scroll the list so an edge chip comes fully into
 * view, or back to the start after a reset.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.DrawableUtils
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.home.topgun.binder.ShowTipCallback
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.home.topgun.manager.ShopCateLandingOmegaHelper
import com.didi.soda.home.topgun.model.FilterModel
import com.didi.soda.search.helper.SearchNewOmegaHelper
import databinding.FilterLayoutBinding
import com.didi.go_design.R as GoDesignR

class HomeFilterLayoutB @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Backing list shared with the adapter; bind clears and refills it, so the adapter must be
     * notified after every change.
     */
    private val filterModels: MutableList<FilterModel> = mutableListOf()
    private val adapter = FilterListAdapter()
    // 1: 首页，3: 搜索，4: 回调 onBindListener，其他: 分类落地页
    private var scene = 1
    private val binding: FilterLayoutBinding = FilterLayoutBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The third argument is true only for list items whose bizCode is 6; the main filter button
     * always passes false.
     */
    private var filterClickListener: ((model: FilterModel, view: View, isReset: Boolean) -> Unit)? = null
    var onBindListener: OnBindListener? = null

    init {
        binding.customerHomeFilterRv.layoutManager = LinearLayoutManager(context).also {
            it.orientation = LinearLayoutManager.HORIZONTAL
        }
        binding.customerHomeFilterRv.addItemDecoration(FilterItemDecoration())
        binding.customerHomeFilterRv.adapter = adapter
        binding.customerHomeFilterRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only horizontal movement hides the tip; a scroll with dx of 0 leaves it shown.
                if (dx != 0) {
                    adapter.onShowTipCallback?.hide()
                }
            }
        })
        // When a layout style is returned, it restyles the bound views; item heights in
        // onCreateViewHolder follow the same check.
        ExperimentConfig.getLayoutStyle()?.applyStyle(binding)
    }

    fun getRecycleView(): RecyclerView = binding.customerHomeFilterRv

    fun setFilterClickListener(listener: (model: FilterModel, view: View, isReset: Boolean) -> Unit) {
        filterClickListener = listener
    }

    fun bind(mainModel: FilterModel?, filterModels: List<FilterModel>?, scene: Int, showTipCallback: ShowTipCallback?) {
        this.scene = scene
        // The search scene turns off clipping on both this layout and the list, so item content
        // may draw outside their bounds.
        if (scene == 3) {
            this.clipChildren = false
            binding.customerHomeFilterRv.clipChildren = false
            binding.searchSceneView.visibility = View.VISIBLE
        } else {
            this.clipChildren = true
            binding.customerHomeFilterRv.clipChildren = true
            binding.searchSceneView.visibility = View.GONE
        }
        // Returns before the list is cleared, so a hidden layout keeps the previous items and tip
        // callback in the adapter.
        if (filterModels.isNullOrEmpty() && mainModel == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        bindMainFilter(mainModel)

        this.filterModels.clear()
        filterModels?.let {
            this.filterModels.addAll(it)
        }
        adapter.onShowTipCallback = showTipCallback
        // Rebinds every item, which runs exposure tracking and the tip checks in onBindViewHolder
        // again.
        adapter.notifyDataSetChanged()
    }


    /**
     * Exposure tracking for one filter. The main filter is reported with position -1. In scene 4
     * the position is written into the model before onBindListener receives it.
     */
    fun bindFilterItem(filterModel: FilterModel, position: Int = 0) {
        val name = filterModel.getName() ?: ""
        if (1 == scene) {
            HomeOmegaHelper.getInstance().trackFilterItemSw(filterModel.trackId, filterModel.getFilterId(), name, position.toString(), filterModel.trackParams)
        } else if (3 == scene) {
            SearchNewOmegaHelper.getInstance().trackFilterItemSw(filterModel.trackId, filterModel.getFilterId(), name, position.toString(), filterModel.trackParams)
        } else if (4 == scene) {
            filterModel.position = position
            onBindListener?.onbind(filterModel, position)
        } else {
            ShopCateLandingOmegaHelper.getInstance().trackFilterItemSw(filterModel.trackId, filterModel.getFilterId(), name, position.toString(), filterModel.trackParams)
        }
    }

    private fun bindMainFilter(filterModel: FilterModel?) {
        if (filterModel == null) {
            binding.mainFilterLayout.visibility = View.GONE
        } else {
            binding.mainFilterLayout.visibility = View.VISIBLE
            bindFilterItem(filterModel, -1)
            // A selected main filter loads selectedIconUrl with the selected placeholder;
            // otherwise iconUrl with the default placeholder. The same placeholder also covers
            // load errors.
            if (filterModel.selected) {
                binding.mainFilterLayout.isSelected = true
                val request = FlyImageLoader.loadImage(context, filterModel.selectedIconUrl)
                        .fitCenter()
                        .placeholder(R.drawable.customer_filter_all_default_select_icon)
                        .error(R.drawable.customer_filter_all_default_select_icon)
                        .dontAnimate()
                request.into(binding.mainFilterIcon)
            } else {
                binding.mainFilterLayout.isSelected = false
                val request = FlyImageLoader.loadImage(context, filterModel.iconUrl)
                        .placeholder(R.drawable.customer_filter_all_default_icon)
                        .error(R.drawable.customer_filter_all_default_icon)
                        .fitCenter()
                        .dontAnimate()
                request.into(binding.mainFilterIcon)
            }
            binding.mainFilterCount.text = "${filterModel.selectedCount}"
            // The badge shows the count and is hidden when it is 0.
            binding.mainFilterCount.visibility = if (filterModel.selectedCount == 0) View.GONE else View.VISIBLE
            binding.mainFilterLayout.post {
                // 下一帧重新布局
                binding.mainFilterLayout.requestLayout()
            }
            binding.mainFilterLayout.setOnClickListener {
                // The main filter button never counts as a reset.
                filterClickListener?.invoke(filterModel, it, false)
            }
        }
    }



    /**
     * Notifies the click listener, then scrolls: a reset scrolls to position 0, and a partly
     * hidden first or last visible item is scrolled by its hidden width.
     */
    private fun handleItemClick(pos: Int, filterModel: FilterModel, view: View) {
        // bizCode 为 6 时是重置
        val isReset = 6 == filterModel.bizCode
        filterClickListener?.invoke(filterModel, view, isReset)
        val parent = binding.customerHomeFilterRv
        val layoutManager = parent.layoutManager as? LinearLayoutManager
        if (isReset) {//点击重置的时候，滚动到最左边
            // The scroll is posted so it runs after the current click handling.
            post {
                parent.smoothScrollToPosition(0)
            }

        } else if (layoutManager != null && pos == layoutManager.findFirstVisibleItemPosition()) {//点击第一个的时候
            val visibleRect = Rect()
            view.getLocalVisibleRect(visibleRect)
            // Hidden width of the clicked item, e.g. width 200 with 120 visible gives dx 80; the
            // first item scrolls by -80 to the right side being revealed, the last by +80.
            val dx = view.width - visibleRect.width()
            parent.smoothScrollBy(-dx, 0)

        } else if (layoutManager != null && pos == layoutManager.findLastVisibleItemPosition()) {// 点击最后一个
            val visibleRect = Rect()
            view.getLocalVisibleRect(visibleRect)
            val dx = view.width - visibleRect.width()
            parent.smoothScrollBy(dx, 0)
        }
    }

    /**
     * Inner class so it reads the outer filterModels, scene and handleItemClick directly.
     */
    inner class FilterListAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<FilterViewHolder>() {
        var onShowTipCallback: ShowTipCallback? = null

        override fun getItemCount(): Int = filterModels.size

        /**
         * The view type comes from the item's bizCode; type 6 is inflated as a reset holder below.
         */
        override fun getItemViewType(position: Int): Int = DrawableUtils.getViewType(filterModels[position].bizCode)

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            val filterModel = filterModels[position]
            holder.bind(filterModel)

            val itemView = holder.itemView
            itemView.setOnClickListener {
                // The position captured at bind time is the one passed to handleItemClick.
                handleItemClick(position, filterModel, it)
            }
            // Reset items get only reset exposure tracking, so onBindListener is not called for
            // them in scene 4.
            if (filterModel.bizCode == 6) {
                // 重置按钮曝光埋点
                HomeOmegaHelper.getInstance().trackResetFilterSw(position.toString())
            } else {
                bindFilterItem(filterModel, position)
            }

            // A tip needs a non-empty text and tipShown still false. In scene 1 only the item at
            // position 1 shows it, and it is marked shown so later binds skip it. In scene 3 the
            // holder shows it and tipShown is not set here. Other scenes show no tip.
            if (!filterModel.tipShown) {
                filterModel.popTip?.let { tip ->
                    if (tip.text.isNotEmpty()) {
                        if (scene == 1) {
                            if (position == 1) {
                                onShowTipCallback?.show(itemView, tip)
                                filterModel.tipShown = true
                            }
                        } else if (scene == 3) {
                            holder.showPopTip(filterModel)
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            if (viewType == 6) {
                val view = LayoutInflater.from(context).inflate(R.layout.customer_home_filter_reset_item_no_shodow, parent, false)
                return ResetViewHolder(view)
            }
            val itemView = FilterItemView(context)
            // Uses go_dimen_80 when a layout style is active, go_dimen_88 otherwise; width always
            // wraps content.
            if (ExperimentConfig.getLayoutStyle() != null) {
                itemView.layoutParams = ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        DimenUtil.getDimensionPixelSize(GoDesignR.dimen.go_dimen_80)
                )
            } else {
                itemView.layoutParams = ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        DimenUtil.getDimensionPixelSize(GoDesignR.dimen.go_dimen_88)
                )
            }
            return FilterItemViewHolder(itemView)
        }
    }

}
